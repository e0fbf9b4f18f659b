/*
 * Shows a square grid with one Quote per name in PreferenceKeys.CURRENCY_NAMES, symbol name +
 * ".fx". Each cell is a field of its row's quote, keyed by the column's currency name. Each quote
 * observes its own data object and the window observes each quote, so update() receives a quote,
 * finds its row and refreshes only that row; String notifications are handed to BaseWindow
 * instead. Closing the window removes the link from each data object to its quote.
 */
package branotia.quotegrabber.jfc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class ForexWatchWindow extends BaseWindow implements WindowListener,
                                                            ActionListener,
                                                            Observer,
                                                            MouseListener {
    private JTable table;
    /**
     * Row order of the table: index i holds the quote for CURRENCY_NAMES[i], which lets update()
     * map a quote back to its row with indexOf.
     */
    private final Vector quotes = new Vector();

    protected void initialize(int flags) {
        defaultSize = new Dimension(650, 215);
        setTitle("ForexWatch");
        className = "fx";
        super.initialize(flags);

        for (int i = 0; i < PreferenceKeys.CURRENCY_NAMES.length; ++i) {
            // to get updated whenever new data arrives with regular updates
            Quote quote = new Quote(PreferenceKeys.CURRENCY_NAMES[i] + ".fx");
            // The two observer links chain data changes through the quote to this window's
            // update().
            quote.data.addObserver(quote);
            quote.addObserver(this);
            quotes.addElement(quote);
        }

        AbstractTableModel marketTableModel =
        new AbstractTableModel() {
            public int getColumnCount() {
                // Columns and rows both come from CURRENCY_NAMES, so the grid is always square.
                return PreferenceKeys.CURRENCY_NAMES.length;
            }

            public int getRowCount() {
                return PreferenceKeys.CURRENCY_NAMES.length;
            }

            public Object getValueAt(int row, int column) {
                // For row 0 and column 1 this returns field CURRENCY_NAMES[1] of the quote
                // CURRENCY_NAMES[0] + ".fx".
                return ((Quote)getQuotes().elementAt(row)).getField(getColumnName(column));
            }

            public String getColumnName(int column) {
                return PreferenceKeys.CURRENCY_NAMES[column];
            }

            public Class getColumnClass(int column) {
                return Delegate.valueClass;
            }

            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        };

        table = new JTable(marketTableModel);
        table.setDefaultRenderer(Delegate.valueClass,
                                 new MarketWatchFrame.QGCellRenderer(511, 0, 0));
        JScrollPane mktScrollPane = new JScrollPane(table);
        mktScrollPane.setRowHeaderView(new RowHeaderList(this));
        JLabel rowHeaderRenderer = new MarketWatchFrame.ColumnHeaderRenderer(table,
                                                                             Color.black,
                                                                             QuoteUtils.lightHeaderColor);
        // The upper-left corner uses the same header renderer class as the columns, labelled
        // "Currency", so it matches the column headers.
        rowHeaderRenderer.setText("Currency");
        rowHeaderRenderer.setHorizontalAlignment(JLabel.CENTER);
        mktScrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
                                rowHeaderRenderer);
        TableColumnModel columnModel = table.getColumnModel();

        // Each column gets its own renderer instance rather than a shared one.
        for (int i = PreferenceKeys.CURRENCY_NAMES.length -1; i >= 0; --i) {
            columnModel.getColumn(i).setHeaderRenderer(new MarketWatchFrame.ColumnHeaderRenderer(table, Color.black, QuoteUtils.lightHeaderColor));
        }

        contentPanel.add(mktScrollPane, BorderLayout.CENTER);
    }

    public ForexWatchWindow() {
        initialize(SHOW_MENU | SHOW_STATUS);
        // The window is made visible only after the table, headers and scroll pane are in place.
        window.setVisible(true);
    }

    public void windowClosed(WindowEvent event) {
        // Only the data-to-quote link is removed here; each quote still lists this window as an
        // observer.
        for (int i = 0; i < PreferenceKeys.CURRENCY_NAMES.length; i++) {
            Quote quote = (Quote)quotes.elementAt(i);
            quote.data.deleteObserver(quote);
        }

        super.windowClosed(event);
    }

    public void update(Observable source, Object data) {
        // A String is passed to BaseWindow's handler; any other argument is treated as one of the
        // quotes, and only that quote's row is redrawn.
        if (data instanceof String) {
            super.update(source, data);
        }
        else {
            int row = quotes.indexOf(data); // quote
            ((AbstractTableModel)table.getModel()).
                fireTableRowsUpdated(row, row);
        }
    }

    Vector getQuotes() {
        return quotes;
    }

    JTable getTable() {
        return table;
    }
}
