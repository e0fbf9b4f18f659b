/*
 * Portfolio manager of one list, with the menus of PortfolioMenuResources. The results view shows
 * the summary that ListTableModel.updateSummary computes under summaryLabels (cash, value at the
 * last prices, average result, realised, potential and total result). The trade/alert view edits
 * the trades of the chosen kind and the price alerts of the list's selected quote: each table ends
 * with a blank entry from Quote.getTradesOfType or Quote.getAlertRows, and a value typed into
 * a cell goes to that entry's store, which hands a complete entry to the quote; a blank trade
 * keeps the values typed so far until it is complete. The two
 * "toggle-view" items (Object 1 and 2) switch between the views.
 */
package branotia.quotegrabber.jfc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PortfolioFrame extends BaseWindow
{
	static final String[] summaryLabels =
		{"Cash", "Last Value", "Average", "Realised Result", "Result", "Total Result"};

	private final ListTableModel model;
	private final JLabel[] summaryValues = new JLabel[summaryLabels.length];
	private final CardLayout views = new CardLayout();
	private final JComboBox tradeType = new JComboBox(Trade.TYPE_NAMES);
	final EntryTableModel trades = new EntryTableModel(Trade.FIELD_NAMES[0]);
	final EntryTableModel alerts = new EntryTableModel(PriceAlert.labelsAndHints[0]);

	/** Rows of trades or alerts, each cell read by lookup and written by store. */
	class EntryTableModel extends AbstractTableModel
	{
		String[] columns;
		Vector rows = new Vector();

		EntryTableModel(String[] columns)
		{
			this.columns = columns;
		}

		public int getRowCount() { return rows.size(); }

		public int getColumnCount() { return columns.length; }

		public String getColumnName(int column) { return columns[column]; }

		public Class getColumnClass(int column)
		{
			// the volume of an alert is whole; the other values after label and date are prices
			return column < 2 ? String.class : columns[column] == "Volume" ? Integer.class : Float.class;
		}

		public boolean isCellEditable(int row, int column) { return column > 0; }

		public Object getValueAt(int row, int column)
		{
			return ((QuoteUtils.DBContainer) rows.elementAt(row)).lookup(columns[column]);
		}

		public void setValueAt(Object value, int row, int column)
		{
			((QuoteUtils.DBContainer) rows.elementAt(row)).store(columns[column], value);
			refresh();
		}
	}

	/** Fills both views again from the list and its selected quote. */
	void refresh()
	{
		model.updateSummary();
		for (int i = 0; i < summaryLabels.length; i++)
			summaryValues[i].setText(String.valueOf(model.summary.get(summaryLabels[i])));
		Quote quote = (model.getRowCount() > 0) ? (Quote) model.getRows().elementAt(Math.max(0, model.selectedRow)) : null;
		if (quote != null) {
			int type = tradeType.getSelectedIndex();
			trades.columns = Trade.FIELD_NAMES[type];
			Vector rows = quote.getTradesOfType(type);
			// the blank entry being typed into stays until it is complete and held by the quote
			Trade pending = trades.rows.isEmpty() ? null : (Trade) trades.rows.lastElement();
			if (pending != null && !pending.isValid() && pending.getModel() == quote && pending.type == type)
				rows.setElementAt(pending, rows.size() - 1);
			trades.rows = rows;
			alerts.rows = quote.getAlertRows();
			setStatusText(quote.getLabel());
		}
		trades.fireTableStructureChanged();
		alerts.fireTableDataChanged();
	}

	class ToggleViewAction extends AbstractAction
	{
		public ToggleViewAction()
		{
			super("toggle-view");
		}

		public void actionPerformed(ActionEvent ev)
		{
			Object view = ((JComponent) ev.getSource()).getClientProperty("QGObject");
			views.show(contentPanel, view.toString());
		}
	}

	public Action[] getActions()
	{
		return QuoteUtils.concatActions(actions, new Action[] {new ToggleViewAction()});
	}

	public PortfolioFrame(ListTableModel model)
	{
		this.model = model;
		defaultSize = new Dimension(520, 360);
		className = "pf";
		menuResources = "Portfolio";
		initialize(SHOW_MENU | SHOW_TOOLBAR | SHOW_STATUS);
		setTitle("Portfolio: " + model);

		JPanel results = new JPanel(new GridLayout(summaryLabels.length, 2, 10, 4));
		for (int i = 0; i < summaryLabels.length; i++) {
			results.add(new JLabel(summaryLabels[i]));
			results.add(summaryValues[i] = new JLabel());
		}
		JPanel entries = new JPanel(new GridLayout(2, 1));
		JPanel tradePanel = new JPanel(new BorderLayout());
		tradePanel.add(tradeType, BorderLayout.NORTH);
		tradePanel.add(new JScrollPane(new JTable(trades)), BorderLayout.CENTER);
		entries.add(tradePanel);
		entries.add(new JScrollPane(new JTable(alerts)));
		tradeType.addActionListener(e -> refresh());

		contentPanel.setLayout(views);
		contentPanel.add(results, "1");
		contentPanel.add(entries, "2");
		refresh();
		window.setVisible(true);
	}
}
