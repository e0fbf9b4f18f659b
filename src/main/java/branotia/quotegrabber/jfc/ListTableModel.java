/*
 * Holds a list of Quote rows for a RowHeaderTable and keeps the column layout (per-column order,
 * position and width arrays) in step with the user's moves and resizes. Each model adds itself to
 * a static list in initTable. The model whose table was most recently added to a window becomes
 * the static active model. Quotes subscribe to their data feeds only while their table is shown,
 * and changes come back through update, which repaints the row and recomputes the summary. A new
 * model copies the active model's layout; saveLayout writes the lists to a properties file that
 * the Properties constructor reads back.
 */
package branotia.quotegrabber.jfc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table model of a list of quotes
 */
public class ListTableModel extends AbstractTableModel implements
		Cloneable, Observer, TableColumnModelListener, PreferenceKeys {

        /** the currently active model */
	private static ListTableModel activeModel;
	
        /** all instances */
	private static final Vector instances = new Vector();

	/** positions of the columns */
	private int[] columnPositions = new int[COLUMN_LABELS.length];
	
	/** order of the columns */
	private int[] columnOrder = new int[COLUMN_LABELS.length];
	
	/** widths of the columns */
	private int[] columnWidths = new int[COLUMN_LABELS.length];

	/** columns sort 
	 * one bit per column in ascending order */
	protected int sortedColumns = 0;
	
	/** last selected row */
	protected int selectedRow = 0;
	
	/**
	 * which columns must be disabled is a bit pattern.
	 * if the bit for the column is set, then the column is not visible
	 */
	private int disabledColumns = 0;
	
	/** cash in the account */
	protected int cash = 0;
	
	/** name of the data model */
	protected String name;
	
	/** when this object was created */
	private final Date created = new Date();
	
	/** row data */
	private Vector rows = new Vector();
	
	/** summary data for the table */
	protected Hashtable summary = new Hashtable();
	
	/** table to view positions */
	protected RowHeaderTable table;

	/**
	 * Column model for the outer table. Sets the header renderers and keeps track of column widths
	 */
	private class QGColumnModel extends DefaultTableColumnModel {
		
		/**
		 * Gives each new column the header renderer, a preferred width taken from columnWidths,
		 * and a listener that writes later width changes back into that array.
		 */
		public void addColumn(TableColumn aColumn) {
			super.addColumn(aColumn);
			aColumn.setHeaderRenderer(new MarketWatchFrame.ColumnHeaderRenderer(table,
					Color.white, QuoteUtils.darkHeaderColor));
			// The width slot is chosen by the stored position of the column's model index.
			aColumn.setPreferredWidth(ListTableModel.this.getColumnWidths()[getColumnPosition(aColumn.getModelIndex())]);
			// initial position of the column
			final int position = ListTableModel.this.getColumnPositions()[table.convertColumnIndexToView(aColumn.getModelIndex())];
			aColumn.addPropertyChangeListener(new PropertyChangeListener() {
				private final ListTableModel listModel = getOwner();
			
				public void propertyChange(PropertyChangeEvent evt) {
					// The property name is compared by reference with the literal; on a match the
					// new width is stored in the owning model's columnWidths, which saveLayout
					// writes out.
					if ("width" == evt.getPropertyName()) {
						listModel.getColumnWidths()[position] = ((Integer)evt.getNewValue()).intValue(); 
					}
				}
			});
		}

		ListTableModel getOwner() {
			return ListTableModel.this;
		}
	}

	/**
	 * column model of the row header, its columns are laid out vertically
	 */
	private class QGRowModel extends DefaultTableColumnModel {
		
		/**
		 * Row-header columns are stacked top to bottom, so x is used as a vertical offset. A thin
		 * rectangle at the left edge moves down by each column's width plus margin until it holds
		 * the point. With widths 20 and margin 1, offset 25 misses the first band (0 to 21) and
		 * falls in the second, giving 1. Past the last band the result is -1.
		 */
		public int getColumnIndexAtX(int x) {
			int colIndex = 0;
			final Point pt = new Point(1, x);
			final Rectangle r = new Rectangle(0, 0, 3, 0);

			for (Enumeration types = getColumns(); types
					.hasMoreElements(); colIndex++) {
				TableColumn c = (TableColumn) types.nextElement();
				r.height = (c.getWidth() + this.columnMargin);
				if (r.contains(pt))
					return colIndex;
				r.y += r.height;
			}
			return -1;
		}

		public void addColumn(TableColumn aColumn) {
			super.addColumn(aColumn);
			// Row-header cells use a fixed 120-pixel preferred size and show the label of the
			// quote at the entry's current position, read when they are painted; a drag moves the
			// entry and its quote together, so its model index is no longer its row.
			aColumn.setHeaderRenderer(new MarketWatchFrame.ColumnHeaderRenderer(table, Color.black,
					QuoteUtils.lightHeaderColor, 2, new Dimension(120, 0)));
			aColumn.setHeaderValue(new Object() {
				public String toString() { return ((Quote) getValueAt(tableColumns.indexOf(aColumn), -1)).getLabel(); }
			});
		}

		ListTableModel getOwner() {
			return ListTableModel.this;
		}

	}

	/** 
	 * listener to detect when window is activated or deactivated
	 * and take appropriate action 
	 */
	class QGAncestorListener implements AncestorListener {
		
                private final ListTableModel owner = ListTableModel.this;
		
		/**
		 * When the table appears in a window, this model becomes active and every quote
		 * resubscribes to its data feed. The remembered row is then reselected after clamping it
		 * to the last row: with five rows, 7 becomes 4. An empty list keeps row 0 and selects nothing.
		 */
		public void ancestorAdded(AncestorEvent event) {
			setActiveModel(owner);
                        for (int i = owner.getRows().size()-1; i >= 0; i--)
                        {
                                Quote quote = (Quote)owner.getRows().elementAt(i);
                                quote.data.addObserver(quote);
                        }
                        owner.table.clearSelection();
                        owner.selectedRow = Math.max(0, Math.min(owner.selectedRow, owner.getRowCount()-1));
                        if (owner.getRowCount() > 0)
                                owner.table.setRowSelectionInterval(owner.selectedRow, owner.selectedRow);
		}

		public void ancestorRemoved(AncestorEvent event) {
                        // Unsubscribing every quote stops feed updates while the table is not
                        // displayed; ancestorAdded restores them.
                        for (int i = owner.getRows().size()-1; i >= 0; i--)
                        {
                                Quote quote = (Quote)owner.getRows().elementAt(i);
                                quote.data.deleteObserver(quote);
                        }
		}

		public void ancestorMoved(AncestorEvent event) {
			// ignore
		}
		
	}

	/**
	 * Builds the view. Both constructors call it last, after the column arrays are filled, because
	 * QGColumnModel reads widths and positions as columns are added.
	 */
	protected void initTable() {
		TableColumnModel colModel = new QGColumnModel();
		// The model listens to both the column model and the row model; columnMoved tells them
		// apart by event source.
		colModel.addColumnModelListener(this);
		table = new RowHeaderTable(this, colModel);
		table.setAutoCreateColumnsFromModel(true);
		table.setRowModel(new QGRowModel());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false); // the whole row is selected
		table.getRowModel().addColumnModelListener(this);
		table.getRowHeader().setResizingAllowed(false);
                table.addAncestorListener(new QGAncestorListener());
		table.setDefaultRenderer(QuoteValue.class,
				new MarketWatchFrame.QGCellRenderer());
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			private final ListTableModel owner = ListTableModel.this;
			private final TableColumnModel listColumnModel = colModel;
			/**
			 * Double click on a column header sorts the rows by this column
			 * 
			 * @param e
			 *            mouse event
			 * 
			 */
			public void mouseClicked(MouseEvent e) {
				// A click past the last column gives -1, which convertColumnIndexToModel returns
				// unchanged, so the column >= 0 test ignores it.
				int columnView = listColumnModel.getColumnIndexAtX(e.getX());
				int column = owner.table.convertColumnIndexToModel(columnView);
				if ((e.getClickCount() >= 2) && (column >= 0)) {
					// Bit column of sortedColumns holds the state. The call gets whether the bit
					// was set, then the bit flips, so repeated double-clicks on one column pass
					// false, true, false and so on.
					owner.toggleSort(column, (owner.sortedColumns & (1 << column)) != 0);
					owner.sortedColumns ^= (1 << column);
				}
			}
		});
		// Registration is what lets saveLayout find this list; finalize removes it again.
		instances.addElement(this);
	}
	
	public int getColumnCount() {
		return COLUMN_LABELS.length;
	}
	
	public String getColumnName(int columnIndex) {
		// columnOrder maps each model index to a label index, and the label chosen this way also
		// selects the field in getValueAt.
		return COLUMN_LABELS[columnOrder[columnIndex]];
	}
	
	public Class getColumnClass(int col) {
		// the same class for every column
		return Delegate.valueClass;
	}

	public int getRowCount() {
		return rows.size();
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		Quote quote = (Quote)rows.elementAt(rowIndex);
		// A negative column returns the Quote itself, which finalize relies on.
		if (columnIndex < 0)
			return quote;
		return quote.getField(getColumnName(columnIndex));
	}
	
	/**
	 * an object was changed. Update appropriate row
	 * 
	 * @param o update sender
	 * @param arg object that was changed and it's class
	 */
	public void update(Observable o, Object arg) {
		// arg is taken as the changed Quote, and its index picks the row to repaint. The totals
		// are recomputed because any row can change them.
		int row = rows.indexOf(arg);
		fireTableRowsUpdated(row, row);
                updateSummary();
	}
	
	/**
	 * columns moved. Update the column positions or reorder the rows
	 * 
	 * @param evt
	 *            notification event
	 * 
	 */
	public void columnMoved(TableColumnModelEvent evt) {
		// A move in the main header rebuilds columnPositions for every view index from the
		// columnOrder of the model column now shown there. A move in the row header reorders the
		// quotes instead, since each row-header column stands for one row. Equal from and to
		// indexes leave the order unchanged.
		if (evt.getSource() == table.getColumnModel()) {
			for (int i = getColumnCount()-1; i >= 0; i--)
				columnPositions[i] = columnOrder[table.convertColumnIndexToModel(i)];
		} else if (evt.getSource() == table.getRowModel()) {
			Object buffer = rows.elementAt(evt.getFromIndex());
			rows.removeElementAt(evt.getFromIndex());
			rows.insertElementAt(buffer, evt.getToIndex());
		}
	}
	
	public void columnAdded(TableColumnModelEvent e) {
		// ignored
	}

	public void columnRemoved(TableColumnModelEvent e) {
		// ignored
	}

	public void columnMarginChanged(ChangeEvent e) {
		// ignored
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
		// ignored
	}

	/**
	 * Sort the rows by the given column
	 * 
	 * @param col model index of the column
	 * @param ascending sort order
	 */
	private void sortByColumn(int col, boolean ascending) {
		// remember selected row to restore the selection later
		int oldSelection = table.getSelectedRow();

		// col goes through columnOrder, because the field is chosen by column name.
		String columnName = getColumnName(col);
		
		// prepare sorting arrays
		QuoteValue[] columnValues = new QuoteValue[rows.size()];
		// sortedQuotes holds the quotes in parallel with their values in columnValues, and both
		// arrays are passed to quickSort. The final order of sortedQuotes is then written back
		// into rows.
		Object[] sortedQuotes = new Object[rows.size()];
		rows.copyInto(sortedQuotes);
		// collect the column value of each row
		for(int i = 0; i < columnValues.length; i++) {
			columnValues[i] = (QuoteValue) ((Quote)rows.elementAt(i)).getField(columnName);
		}
		
		QuoteUtils.quickSort(columnValues, sortedQuotes, 0, sortedQuotes.length-1, ascending);
		
		for (int i = 0; i < sortedQuotes.length; i++)
			rows.setElementAt(sortedQuotes[i], i);
		fireTableDataChanged();
		table.getRowHeader().repaint();
		// Restores the selected index, not the selected quote, so after sorting the highlight may
		// rest on a different quote.
		table.setRowSelectionInterval(oldSelection, oldSelection);
	}

	
	/**
	 * Quote is removed. Reset current selection 
	 * 
	 * @param quote Quote object for removal
	 *  
	 */
	public Quote removeRow(Quote quote) {
                // Both subscriptions are dropped first. The quote must be in the list: otherwise
                // indexOf gives -1 and removeElementAt throws.
                quote.deleteObserver(this);
                quote.data.deleteObserver(quote);
		int row = rows.indexOf(quote);
		rows.removeElementAt(row);
		fireTableRowsDeleted(row, row);
		// The selection moves only when the selected row is removed. It moves to the row above, or
		// stays at 0: removing selected row 3 selects 2. An emptied list selects nothing.
		if (selectedRow == row) {
			selectedRow = Math.max(0, selectedRow-1);
                        if (getRowCount() > 0)
                                table.setRowSelectionInterval(selectedRow, selectedRow);
		}
		return quote;
	}
	
	/**
	 * new quote has appeared
	 * 
	 * @param quote Quote object to add
	 */
	public void addRow(Quote quote) {
		// Quotes already present by equals are ignored. Only the active model subscribes a quote
		// to its feed here; other lists do so in ancestorAdded.
		if (!rows.contains(quote)) {
			rows.addElement(quote);
                        if (this == getActiveModel()) quote.data.addObserver(quote);
                        quote.addObserver(this);
                        fireTableRowsInserted(getRowCount()-1, getRowCount()-1);
		}
	}

	/**
	 * return index of item
	 * 
	 * @param item item to locate
	 * @return index of the item or -1
	 */
	public int indexOfRow(Object item) {
		return rows.indexOf(item);
	}

	public static Quote getSelectedPosition()
	{
		// null when the active model has no row at selectedRow, as an empty list has none
		return (activeModel.selectedRow >= 0 && activeModel.selectedRow < activeModel.rows.size()) ?
			(Quote)activeModel.rows.elementAt(activeModel.selectedRow) : null;
	}
	
	/**
	 * Current active model.
	 * 
	 * @return the active model
	 */
	public static ListTableModel getActiveModel()
	{
		return activeModel;
	}
	
	/**
	 * 
	 * @param model the model to make active
	 */
	public static void setActiveModel(ListTableModel model)
	{
		activeModel = model;
	}
	
	/**
	 * clone the object
	 * 
	 * @return clone of this object
	 * @throws CloneNotSupportedException
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the column arrays, summary, table and name stay
		// shared. Only rows gets a new Vector, whose elements are replaced by a clone of each
		// Quote.
		ListTableModel items = (ListTableModel) super.clone();
		items.rows = (Vector) rows.clone();
		for (int i = 0; i < rows.size(); i++) {
			items.rows.setElementAt(((Quote) rows.elementAt(i)).clone(), i);
		}
		return items;
	}
	
        /**
         * editing value means changing value of the field
         * 
         * @return boolean flag Exchange info can not be edited
         */
	public boolean isCellEditable()
	{
		return false;
	}

	// used as the list label
	public String toString()
	{
		return name;
	}

	/**
	 * recalculate summary
	 */
	protected void updateSummary()
	{
		// sTotal is the cost of all holdings, sLast their value at the last price, sResult the
		// unrealized gain, and sRealResult the sum of realized results.
		float sLast = 0;
                float sTotal = 0;
                float sResult = 0;
                float sRealResult = 0;
		QuoteValue last;
       	Enumeration e = rows.elements(); 
        while( e.hasMoreElements() )
		{
			Quote quote = (Quote)e.nextElement();
			last = (QuoteValue)quote.getField("Last");
			// A quote without a Last value is skipped entirely, its realized result included.
			if (last == null)
				continue;  // ignore empty quotes
			float lastVal = last.getNumericValue();
			
			// Example: cost 10, quantity 5, last 12 gives sTotal 50, sLast 60 and sResult 10, so
			// the ratio stored below is 0.2.
			sTotal += quote.cost * quote.quantity;
			sLast += lastVal * quote.quantity;
			sResult += quote.quantity * (lastVal - quote.cost); 
                        sRealResult += quote.realResult;
		}
        summary.put(PortfolioFrame.summaryLabels[0], new Float(cash));
		summary.put(PortfolioFrame.summaryLabels[1], new Float(sLast));
		// When there is no cost the ratio is 0, so an empty list does not divide by zero.
		summary.put(PortfolioFrame.summaryLabels[2], new Float(sTotal != 0 ? sResult / sTotal : 0));
		summary.put(PortfolioFrame.summaryLabels[3], new Float(sRealResult));
		summary.put(PortfolioFrame.summaryLabels[4], new Float(sResult));
		summary.put(PortfolioFrame.summaryLabels[5], new Float(sResult+sRealResult));
	}


	/**
	 * used in paint cycle to detect if the column should be shown
	 *
	 * @param column index (not changed after addColumn() and removeColumn())
	 * @return true if the column is enabled
	 */
	public boolean isColumnEnabled(int column)
	{
		// With disabledColumns equal to binary 100, column 2 is disabled and every other column is
		// enabled.
		return (disabledColumns & (1 << column)) == 0;
	}

	/**
	 * get current position of the column
	 *
	 * @param index of the column
	 * @return  position of the column
	 */
	protected int getColumnPosition(int column) {
		return columnPositions[column];
	}
	
        /**
         * save all lists into the property file
         *
         * @param fileName name of the target file in the data directory
         */
    protected static void saveLayout(String fileName)
    {
		Properties p = new Properties();
		String lists = "";
		// When Main.isRegistered() is false, only the first list is saved.
		for (int i = 0, x = instances.size(); i < x && (Main.isRegistered() || i < 1) ; i++) {
			ListTableModel tableModel = (ListTableModel)instances.elementAt(i);
			// Names and symbols are URL-encoded, so a | inside them becomes %7C and cannot clash
			// with the | separators in keys and value lists.
			String listName = URLEncoder.encode(tableModel.toString());
			lists += listName + '|';
			
			// Keys take the form name|setting, and quote properties use name|symbol| as prefix.
			p.put(listName+"|column_pos", QuoteUtils.toString(tableModel.columnPositions));
			p.put(listName+"|column_width", QuoteUtils.toString(tableModel.columnWidths));
			p.put(listName+"|select_row", Integer.toString(tableModel.selectedRow));
			p.put(listName+"|cash", Integer.toString(tableModel.cash));
	
			String entries = "";
			for (int j = 0, y = tableModel.rows.size(); j < y; j++) {
				Quote quote = (Quote) tableModel.rows
						.elementAt(j);
				String quoteSymbol = URLEncoder.encode(quote.getQualifiedSymbol());
				entries += quoteSymbol+'|';

				quote.saveProperties(p, listName+'|'+quoteSymbol+'|');
			}
			// dropLastChar removes the trailing separator; a list with no rows writes no entries
			// key.
			if (entries != "")
				p.put(listName+"|entries", QuoteUtils.dropLastChar(entries));
		}
	
		if (lists != "")
			p.put("lists", QuoteUtils.dropLastChar(lists));
		
		try {
			FileOutputStream pfos = new FileOutputStream(new File(Main.dataDir, fileName));
			p.save(pfos, Main.getVersionName());
			pfos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Rows are removed from the end, so the remaining indexes stay valid while each quote's
	 * subscriptions are dropped.
	 */
	public void finalize()
	{
        // remove observers and delete all object
        for (int i = getRowCount()-1; i >= 0; i--)
        	removeRow((Quote)getValueAt(i, -1)); 
		instances.removeElement(this);
	}
	
	public static void main(String[] args)
	{
		// Prints the URL-encoded form of a sample string and does not use the model.
		System.out.println("s:"+URLEncoder.encode("a a"));
	}


	/** change sort state of  column */
    void toggleSort(int col, boolean desc) {
    	// desc is passed on as sortByColumn's ascending argument.
    	sortByColumn(col, desc);
    }

    /** list of all positions */
	Vector getRows() {
		return rows;
	}

	/**
	 * get column widths
	 * 
	 * @return int[]
	 */
	int[] getColumnWidths() {
		return columnWidths;
	}

	int[] getColumnPositions() {
		return columnPositions;
	}
	
	private ListTableModel()
	{
		// A new model copies the active model's layout. The active positions fill both columnOrder
		// and columnPositions, so the new list shows columns in the order currently displayed.
		// Without an active model the order is the identity and every width is 65.
		ListTableModel curModel = getActiveModel();
		if (curModel == null) { 
			for (int i = 0; i < columnOrder.length; i++)
				columnOrder[i] = i;
			for (int i = 0; i < columnWidths.length; i++)
				columnWidths[i] = 65;
			System.arraycopy(columnOrder, 0, columnPositions, 0, columnPositions.length);
		} else {
	        System.arraycopy(curModel.columnPositions, 0, columnOrder, 0, columnPositions.length);
	        System.arraycopy(curModel.columnPositions, 0, columnPositions, 0, columnPositions.length);
	        System.arraycopy(curModel.columnWidths, 0, columnWidths, 0, columnWidths.length);
		}
	}
	
        /**
         * Create model with name
         * 
         * @param name name of the model
         */
        public ListTableModel(String name) {
    		this();
            this.name = name;
            initTable();
        }
        
        public ListTableModel(String name, Properties p)
        {
        	this();
        	// Keys are built from the name as given, which is the encoded form that saveLayout
        	// writes; the label shown uses the decoded form.
        	this.name = QuoteUtils.urlDecode(name);

        	if (p.containsKey(name+"|column_pos")) {
        	    // As in the private constructor, the stored positions become both the order and
        	    // the positions.
        	    QuoteUtils.fillIntArray(columnOrder, p.getProperty(name+"|column_pos"), '|');
                System.arraycopy(columnOrder, 0, columnPositions, 0, columnPositions.length);
        	}
        	
        	if (p.containsKey(name+"|column_width"))
        		QuoteUtils.fillIntArray(columnWidths, p.getProperty(name+"|column_width"), '|');
        	
    		// Row and cash default to 0 when absent.
    		selectedRow = Integer.parseInt(p.getProperty(name+"|select_row", "0"));
    		cash = Integer.parseInt(p.getProperty(name+"|cash", "0"));
    		StringTokenizer stEntries = new StringTokenizer(p.getProperty(name+"|entries", ""), "|");
    		while (stEntries.hasMoreTokens()) {
    			String quoteSymbol = stEntries.nextToken();
        		// Each saved symbol becomes a Quote read from the same properties under the prefix
        		// name|. addRow runs before initTable, and this model is not yet active, so no
        		// feed subscription is made here.
        		addRow(new Quote(quoteSymbol, p, name+'|'));    			
    		}
    		initTable();
        }
}
