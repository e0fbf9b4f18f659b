/*
 * Lets the user write a plain-text mail message, send it over SMTP, or load and save its body as a
 * file. initialize lays out From, To and Subject fields above a scrolling body. getActions merges
 * the body's text actions and the base window's actions with three inner actions for sending,
 * opening and saving, each reaching the window's fields through its owner reference; main opens
 * the window on its own.
 */
package branotia.quotegrabber.jfc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.PrintStream;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.TextAction;

public class MailWindow extends BaseWindow implements WindowListener, ActionListener, Observer,
		MouseListener
{

	// User input
	JTextArea body = new JTextArea();

	JTextField fromField;

	JTextField toField;

	JTextField subjectField;

	// Initialize the window
	public void initialize(int flags)
	{
		defaultSize = new Dimension(435,455);
		className = "ml";
		menuResources = "Mail";
		super.initialize(flags);
		setTitle("QuoteGrabber Mail Agent");
		JPanel mailPanel = new JPanel(new GridBagLayout());

		// From
		QuoteUtils.addGridBagComponent(mailPanel, new JLabel("From:"), 0,
				0, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 0.0, 0.0, 5, 5, 5, 5);
		// Prefills the sender from the user.e-mail setting, or a placeholder without '@' that
		// SendAction rejects until it is edited.
		fromField = new JTextField(Main.config.getProperty("user.e-mail", "YOUR E-MAIL HERE"));
		QuoteUtils.addGridBagComponent(mailPanel, fromField, 1, 0, 1,
				1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				0.2, 0.0, 5, 5, 5, 5);
		// A blank label in the third column pads each row.
		QuoteUtils.addGridBagComponent(mailPanel, new JLabel(), 2, 0, 1,
				1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				0.1, 0.0, 5, 5, 5, 5);

		// To
		QuoteUtils.addGridBagComponent(mailPanel, new JLabel("To:"), 0,
				1, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 0.0, 0.0, 5, 5, 5, 5);
		toField = new JTextField("bugs@support.example");
		QuoteUtils.addGridBagComponent(mailPanel, toField, 1, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.2,
				0.0, 5, 5, 5, 5);
		QuoteUtils.addGridBagComponent(mailPanel, new JLabel(), 2, 1, 1,
				1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				0.1, 0.0, 5, 5, 5, 5);

		// Subject
		QuoteUtils.addGridBagComponent(mailPanel, new JLabel("Subject:"),
				0, 2, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 0.0, 0.0, 5, 5, 5, 5);
		subjectField = new JTextField("QuoteGrabber bug report");
		QuoteUtils.addGridBagComponent(mailPanel, subjectField, 1, 2,
				1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 0.2, 0.0, 5, 5, 5, 5);
		QuoteUtils.addGridBagComponent(mailPanel, new JLabel(), 2, 2,
				1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 0.1, 0.0, 5, 5, 5, 5);

		// Fields sit in the NORTH region and the body fills CENTER, so only the body grows with
		// the window.
		contentPanel.add(mailPanel, BorderLayout.NORTH);
		JScrollPane bodyPane = new JScrollPane(body);
		contentPanel.add(bodyPane, BorderLayout.CENTER);
	}


	public Action[] getActions()
	{
		// TextAction.augmentList lets actions in the second list replace same-named ones in the
		// first, so send, open and save override any default with those names.
		Action[] defaultActions = QuoteUtils.concatActions(body.getActions(), super.getActions());
		Action[] myActions = {new SendAction(), new OpenAction(),
				new SaveAction()};
		return TextAction.augmentList(defaultActions, myActions);

	}

	public static void main(String[] args)
	{
		new MailWindow();
	}

	public MailWindow()
	{
		initialize(SHOW_MENU | SHOW_TOOLBAR | SHOW_STATUS);
		window.setVisible(true);
	}


	class SendAction extends AbstractAction
	{
		private final MailWindow owner;

		public void actionPerformed(ActionEvent e)
		{
			/** Validate user entry */
			String from = owner.fromField.getText();
			String to = owner.toField.getText();
			// Both addresses only need to be non-empty and contain '@'; the same message covers
			// either field failing.
			if (to.equals("") || to.indexOf('@') == -1 || from.equals("") ||
					from.indexOf('@') == -1)
			{
				JOptionPane.showMessageDialog(owner.window,
						"Wrong recipient e-mail address format.",
						"Format Error",
						JOptionPane.ERROR_MESSAGE);

				return;
			}

			/** Validate message body */
			if (owner.body.getText().trim().equals(""))
			{
				JOptionPane.showMessageDialog(owner.window,
						"Cannot send an empty message.",
						"Empty Message",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			/** Send message */
			sun.net.smtp.SmtpClient client = null;
			try
			{
				// Status updates mark each step, so the status shown before an error tells how far
				// sending got.
				client = new sun.net.smtp.SmtpClient("support.example");
				owner.setStatusText("Server contacted...");
				client.from(from);
				client.to(to);
				PrintStream msg = client.startMessage();
				owner.setStatusText("Sending message");
				// Headers go first, and the blank line separates them from the body as mail format
				// requires.
				msg.println("From: " + from);
				msg.println("To: " + to);
				msg.println("Subject: " + owner.subjectField.getText());
				msg.println("X-Mailer: " + Main.getVersionName());
				msg.println();
				msg.println(owner.body.getText());

				// closeServer ends the message and the session; any exception along the way
				// reports an error and skips the success dialog.
				client.closeServer();
			}
			catch (Exception err)
			{
				System.out.println(err);
				owner.setStatusText("Error: the message couldn't be sent");
				return;
			}

			owner.setStatusText("Message sent!");
			// Answering No closes the window; Yes keeps it open with the current text.
			if (JOptionPane.showConfirmDialog(owner.window,
					"Your message was sent." +
					"\nThank you for your feedback." +
					"\nSend another message?", "Send Successful",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ==
					JOptionPane.NO_OPTION)
				owner.closeWindow();
		}

		public SendAction()
		{
			// This name is the key augmentList uses when merging actions.
			super("send-message");
			owner = MailWindow.this;
		}
	}


	class OpenAction extends AbstractAction
	{
		private final MailWindow owner;

		public void actionPerformed(ActionEvent e)
		{

			JFileChooser fc = new JFileChooser();

			int returnVal = fc.showOpenDialog(owner.window);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = fc.getSelectedFile();

				try
				{
					// Replaces the whole body with the file's bytes decoded in the platform
					// default charset; on an error the trace is printed and the body stays as it
					// was.
					owner.body.setText(new String(QuoteUtils.readAll(new java.io.FileInputStream(file))));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		public OpenAction()
		{
			super("open-file");
			owner = MailWindow.this;
		}
	}


	class SaveAction extends AbstractAction
	{
		private final MailWindow owner;


		public void actionPerformed(ActionEvent e)
		{

			JFileChooser fc = new JFileChooser();
			// Suggests QGmail.txt as the default file name.
			fc.setSelectedFile(new File("QGmail.txt"));
			int returnVal = fc.showSaveDialog(owner.window);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{

				try
				{
					// Writes the body text to the chosen file; errors are only printed.
					java.io.FileWriter out = new java.io.FileWriter(fc.getSelectedFile());
					owner.body.write(out);
					out.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		public SaveAction()
		{
			super("save-file");
			owner = MailWindow.this;
		}

	}

}
