/*
 * JList that shows CURRENCY_NAMES as row headers beside a ForexWatchWindow's table, with
 * fixed-size cells and a renderer bound to that table. The constructor stores the window before
 * calling configure, because configure reads its table.
 */
package branotia.quotegrabber.jfc;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/**
 * This class renders the row headers (the currency names) for the table,
 * sized to match the table's rows.
 */
class RowHeaderList extends JList
{
    private final ForexWatchWindow window;
    
    private final void configure()
    {
        // size the cells to line up with the table's rows:
        setFixedCellWidth(60);
        // For example, a row height of 16 plus a margin of 1 gives 17-pixel cells.
        setFixedCellHeight(window.getTable().getRowHeight() + window.getTable().getRowMargin());
        setOpaque(false);
        
        setModel(new AbstractListModel()
        {
            public int getSize()
            {
                return PreferenceKeys.CURRENCY_NAMES.length;
            }
            
            public Object getElementAt(int index)
            {
                return PreferenceKeys.CURRENCY_NAMES[index];
            }
        });
        
        setCellRenderer(new MarketWatchFrame.RowHeaderRenderer(window.getTable(),
            QuoteUtils.lightHeaderColor));
    }
    
    public RowHeaderList(ForexWatchWindow window)
    {
        this.window = window;
        configure();
    }
}
