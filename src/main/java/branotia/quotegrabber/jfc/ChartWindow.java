/*
 * Shows a price chart image for one quote in a window with a period selector on its toolbar. The
 * constructor stores the quote and period, builds the UI, selects the matching combo entry, shows
 * the window, subscribes to the quote's shared data and draws the chart. A new combo selection or
 * a chart notification from the data leads to refreshChart, which shows the image for the current
 * period or a waiting message.
 */
package branotia.quotegrabber.jfc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ChartWindow extends BaseWindow implements WindowListener,
ActionListener, Observer, MouseListener
{
	private final JLabel chartLabel = new JLabel();
	// Period labels and the matching chart period codes
	private final static Object periodTable[][] = { {"Intra-day",  "5 Day", "3 Month", "1 Year", "2 Year", "5 Year" },
													{new Integer(1), new Integer(3), new Integer(4), new Integer(6), new Integer(7), new Integer(8) }};
														
	private Quote quote;
	int period;
	/**
	 * Items come from the label row of periodTable, so a combo index is also the column of the
	 * matching code in the second row.
	 */
	private final JComboBox periodBox = new JComboBox(periodTable[0]);


	// Initialize the window
	public void initialize(int flags)
	{
		defaultSize = new Dimension(522, 326);
		// Reads quote, so the constructor must set quote before calling initialize.
		setTitle("Chart: " + quote.getLabel());
		className = "cv";
		super.initialize(flags);
		periodBox.addActionListener(this);
		toolBar.setLayout(new BorderLayout());
		toolBar.add(periodBox, BorderLayout.WEST);
		toolBar.setFloatable(false);
		chartLabel.setHorizontalAlignment(SwingConstants.CENTER);
		chartLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		chartLabel.setVerticalAlignment(SwingConstants.CENTER);
		chartLabel.setVerticalTextPosition(SwingConstants.CENTER);
		contentPanel.add(chartLabel, BorderLayout.CENTER);
	}


	public void update(Observable o, Object arg)
	{
		if (arg == "QGChart")
			refreshChart();
		else
			super.update(o, arg);
	}


	// Process actions
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JComboBox)
		{
			// Maps the selected index to its code, e.g. "1 Year" at index 3 gives period 6.
			period = (Integer) periodTable[1][periodBox.getSelectedIndex()];
			quote.data.addObserver(this);
			refreshChart();
		}
		else
			super.actionPerformed(e);
	}


	// Displays the chart image, or a waiting message if it isn't available yet
	private void refreshChart()
	{
		ImageIcon image = null;
		if (!Main.isApplet())
		{
			// Cached chart files are named by qualified symbol and period code, e.g. a US quote
			// IBM at period 6 reads IBM.us.6.
			File file = new File(Main.cacheDir, quote.getQualifiedSymbol() + "." + period);
			image = QuoteUtils.loadImageFromFile(file);
		}
		else
		{
			// In an applet the chart bytes come from the quote field named by the chart key and
			// period, such as QGChart.6; a missing or empty array leaves image null.
			byte[] data = (byte[]) quote.getField("QGChart" + '.' + period);
			if (data != null && data.length > 0)
				image = new ImageIcon(data);
		}
		if (image != null)
		{
			chartLabel.setIcon(image);
			chartLabel.setText(null);
		}
		else
		{
			chartLabel.setIcon(null);
			chartLabel.setText("Updating chart for " + quote + "...");
			DataSourceTask.registerTask(quote.data, this, period);
		}
	}


	// Shows status messages in the chart label
	public void setStatusText(String message)
	{
		chartLabel.setText(message);
	}


	// Constructor
	public ChartWindow(Quote quote, int period)
	{
		this.quote = quote;
		this.period = period;
		initialize(SHOW_TOOLBAR);
		// If period matches no code, the combo keeps its default selection while period keeps the
		// given value.
		for (int i = 0; i < periodTable[1].length; i++)
		{
			if (period == ((Integer) periodTable[1][i]).intValue())
			{
				periodBox.setSelectedIndex(i);
				break;
			}
		}
		window.setVisible(true);
		this.quote.data.addObserver(this);
		refreshChart();
	}
}
