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
    private final ForexWatchWindow table;
    
    private final void configure()
    {
        // size the cells to line up with the table's rows:
        setFixedCellWidth(60);
        // For example, a row height of 16 plus a margin of 1 gives 17-pixel cells.
        setFixedCellHeight(table.getTable().getRowHeight() + table.getTable().getRowMargin());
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
            
            {
                // Runs when the anonymous model is built, before setModel; initList does nothing.
                initList(RowHeaderList.this);
            }
            
            public void initList(RowHeaderList list)
            {
            }
        });
        
        setCellRenderer(new MarketWatchFrame.RowHeaderRenderer(table.getTable(),
            QuoteUtils.paletteColor6));
    }
    
    public RowHeaderList(ForexWatchWindow table)
    {
        this.table = table;
        configure();
        
        // Called last, after the model and renderer are set.
        this.initFor(table);
    }
    
    /**
     * Called once the list is configured; does nothing here.
     */
    public void initFor(ForexWatchWindow table)
    {
    }
}
