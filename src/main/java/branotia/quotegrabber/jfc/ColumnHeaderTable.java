/*
 * Column header for RowHeaderTable that installs a ReorderableTableHeaderUI right after the
 * standard JTableHeader is constructed.
 */
package branotia.quotegrabber.jfc;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table header drawn by a ReorderableTableHeaderUI.
 */
class ColumnHeaderTable extends JTableHeader
{
    public ColumnHeaderTable(TableColumnModel tableColumnModel)
    {
        super(tableColumnModel);
        
        setUI(new ReorderableTableHeaderUI());
    }
}
