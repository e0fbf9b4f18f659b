/*
 * Shows one news item of a quote, with the menus of NewsMenuResources: the headline stored under
 * news.title.<index> as title, and the page at news.url.<index>, fetched through the program's
 * own HTTP path on a thread of its own, in an HTML view.
 */
package branotia.quotegrabber.jfc;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NewsView extends BaseWindow implements Runnable
{
	private final JEditorPane page = new JEditorPane();
	private final Object url;

	public void run()
	{
		try {
			final String html = new String(QuoteUtils.fetchUrlBytes(new URL(url.toString()), this));
			SwingUtilities.invokeLater(() -> page.setText(html));
		} catch (Exception e) {
			setStatusText("Error: " + e);
		}
	}

	public NewsView(Quote quote, int index)
	{
		defaultSize = new Dimension(560, 420);
		className = "nv";
		menuResources = "News";
		initialize(SHOW_MENU | SHOW_STATUS);
		setTitle(String.valueOf(quote.getField("news.title." + index)));
		url = quote.getField("news.url." + index);
		page.setEditable(false);
		page.setContentType("text/html");
		contentPanel.add(new JScrollPane(page));
		window.setVisible(true);
		new Thread(this).start();
	}
}
