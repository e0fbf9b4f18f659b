/*
 * Extends JTable so that row geometry comes from a second TableColumnModel, in which each
 * TableColumn stands for one row and its width is that row's height. The row model drives
 * rowAtPoint, getRowHeight and getCellRect. A CustomTableHeader bound to it becomes the enclosing
 * scroll pane's row header, while a ColumnHeaderTable serves as the column header. rebuildRows
 * recreates one row entry per model row whenever the structure changes, and rowsInserted and
 * rowsDeleted patch the row model and the selection for insert and delete events. The table
 * registers as a listener on its row model just as JTable does on its column model.
 */
package branotia.quotegrabber.jfc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class RowHeaderTable extends JTable
{
    /**
     * Header component shown along the left edge; it is bound to rowModel, and setRowHeader points
     * it at this table.
     */
    protected CustomTableHeader rowHeader;
    /**
     * One TableColumn per row: getWidth is the row height and getModelIndex is the model row. It
     * is created in initializeLocalVars, and rebuildRows returns early while it is still null.
     */
    protected TableColumnModel   rowModel;
    
    /**
     * Maps a y coordinate to a row by handing point.y to the row model's getColumnIndexAtX, which
     * createRowModel overrides to walk down the row heights; it returns -1 below the last row.
     */
    public int rowAtPoint(Point point)
    {
         return getRowModel().getColumnIndexAtX(point.y);
    }

    /**
     * Any row the row model has no entry for, such as one past its end, falls back to the table's
     * default row height.
     */
    public int getRowHeight(int row)
    {
        if(row >= getRowModel().getColumnCount()) return getRowHeight();
        
        return getRowModel().getColumn(row).getWidth();
    }

    /**
     * Sums widths plus margin: columns from the column model give x and width, and entries from
     * the row model give y and height. Example: column widths 50 and 80 with margin 1 and column 1
     * give x 51 and width 81. An index at or past the end leaves x or y at the total extent and
     * width or height at the last entry's size; tableChanged relies on this to find the bottom
     * edge of the last row. Without spacing, the rectangle shrinks by half the
     * intercell spacing on each side.
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing)
    {
        Rectangle sRect = new Rectangle();
        int index = 0, margin = getColumnModel().getColumnMargin();
        int i = 0, m = getRowModel().getColumnMargin();
        
        for(Enumeration e = getColumnModel().getColumns(); e.hasMoreElements() ;)
        {
            sRect.width = ((TableColumn)e.nextElement()).getWidth() + margin;
            if(index == column) break;
            sRect.x += sRect.width;
            index++;
        }

        for(Enumeration e = getRowModel().getColumns(); e.hasMoreElements() ;)
        {
            sRect.height = ((TableColumn)e.nextElement()).getWidth() + m;
            if(i == row) break;
            sRect.y += sRect.height;
            i++;
        }

        if(!includeSpacing)
        {
            Dimension spacing = getIntercellSpacing();
            sRect.setBounds(sRect.x + spacing.width/2,
                            sRect.y + spacing.height/2,
                            sRect.width  - spacing.width,
                            sRect.height - spacing.height);
        }
        return sRect;
    }

    /**
     * The table is wider than its columns by one column margin each (getCellRect, and the size
     * that ForexTableUI gives), which JTable.doLayout would spread over the columns, or hand to a
     * column being resized on every pass. Columns are not resized to fit here: each takes its
     * preferred width, which JTable.columnMarginChanged sets from a column the header resizes.
     */
    public void doLayout()
    {
        for(Enumeration e = getColumnModel().getColumns(); e.hasMoreElements() ;)
        {
            TableColumn column = (TableColumn)e.nextElement();
            column.setWidth(column.getPreferredWidth());
        }
    }

    /**
     * Negative indexes such as -1 pass through unchanged; any other index must be below the row
     * model's entry count, or getColumn throws.
     */
    public int rowIndexToModel(int viewRowIndex)
    {
        if(viewRowIndex < 0) return viewRowIndex;

        return getRowModel().getColumn(viewRowIndex).getModelIndex();
    }

    /**
     * Linear search for the row entry whose model index matches; returns -1 when none does, and
     * negative input is returned as is.
     */
    public int modelRowToView(int modelRowIndex)
    {
        if(modelRowIndex < 0) return modelRowIndex;

        TableColumnModel m = getRowModel();
        for(int i = 0; i < m.getColumnCount(); i++)
            if(m.getColumn(i).getModelIndex() == modelRowIndex)  return i;

        return -1;
    }

    /**
     * JTable's own initialization gets its column header through this factory, so the header is a
     * ColumnHeaderTable over the table's column model.
     */
    protected JTableHeader createDefaultTableHeader()
    {
        return new ColumnHeaderTable(columnModel);
    }
    
    /**
     * The row model is installed before JTable's own initialization and the row header only
     * afterwards, so the header is created over the model that is already in place.
     */
    protected void initializeLocalVars()
    {
        setRowModel(createRowModel());

        super.initializeLocalVars();

        setRowHeader(new CustomTableHeader(rowModel));
    }

    /**
     * Replaces JTable's scroll pane setup so that it also installs a row header. Nothing happens
     * unless this table is the view of a viewport inside a JScrollPane. Rows are rebuilt before
     * the row header is set, so the header starts with one entry per model row.
     */
    protected void configureEnclosingScrollPane()
    {
        Container p = getParent();

        if(p instanceof JViewport)
        {
            Container gp = p.getParent();

            if(gp instanceof JScrollPane)
            {
                JScrollPane scrollPane = (JScrollPane)gp;
                JViewport       viewport  = scrollPane.getViewport();

                if(viewport == null || viewport.getView() != this) return;

                scrollPane.setColumnHeaderView(getTableHeader());
                scrollPane.getViewport().setBackingStoreEnabled(true);
                scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));

                rebuildRows();

                scrollPane.setRowHeaderView(getRowHeader());
            }
        }
    }

    protected TableColumnModel createRowModel()
    {
        // Row model whose getColumnIndexAtX takes a y position. A probe point at x 1 is tested
        // against a 3-pixel-wide band that moves down by each entry's width plus margin. Example:
        // heights 16 and 16, margin 0, y 20: the first band covers 0 to 15 and the second 16 to
        // 31, so 1 is returned; y 40 returns -1.
        return (TableColumnModel) new DefaultTableColumnModel()
        {
            public int getColumnIndexAtX(int yPos)
            {
                int index = 0;
                Point point = new Point(1, yPos);
                Rectangle rectangle =
                                    new Rectangle(
                                                  0, 0, 3, 0);
                for(Enumeration enumeration =
                                    getColumns();
                                    enumeration.hasMoreElements(); index++)
                {
                    rectangle.height =
                         ((TableColumn)enumeration
                         .nextElement())
                         .getWidth() +
                         columnMargin;
                         
                    if(rectangle.contains(point))
                    {
                        return index;
                    }
                    rectangle.y += rectangle.height;
                }
                return -1;
            }
        };
    }

    /**
     * Sets the row header to <code>header</code>.
     */
    public void setRowHeader(CustomTableHeader header)
    {
        // Unhooks the old header from this table before hooking up the new one; setting the same
        // header again does nothing.
        if(rowHeader != header)
        {
            if(rowHeader != null) rowHeader.setTable(null);
            
            rowHeader = header;
            
            if(rowHeader != null) rowHeader.setTable(this);
        }
    }

    /**
     * Returns the <code>rowHeader</code> used by the <code>RowHeaderTable</code>.
     */
    public JTableHeader getRowHeader()
    {
        return (JTableHeader)rowHeader;
    }

    /**
     * Sets the row model for this table to <code>rowModel</code> and registers for listener notifications from the new row model.
     */
    public void setRowModel(TableColumnModel rowModel)
    {
        if(rowModel == null)
        {
            throw new IllegalArgumentException("Cannot set a null ColumnModel");
        }

        TableColumnModel oldModel = this.rowModel;
        
        // Moves this table's listener from the old model to the new one, rebinds the row header,
        // fires the "rowModel" property change and lays the table out again.
        if(rowModel != oldModel)
        {
            if(oldModel != null) oldModel.removeColumnModelListener(this);

            this.rowModel = rowModel;
            rowModel.addColumnModelListener(this);

            if(rowHeader != null)   rowHeader.setColumnModel(rowModel);
                
            firePropertyChange("rowModel", oldModel, rowModel);
            
            resizeAndRepaint();
        }
    }

    /**
     * Returns the <code>TableColumnModel</code> that contains all row information of this table.
     */
    public TableColumnModel getRowModel()
    {
        return rowModel;
    }

    /**
     * This gets called to rebuild the rows and is called from tableChanged().<p/> Any time the table structure changes, this should be called.
     */
    public void rebuildRows()
    {
        // Does nothing until both a data model and a row model exist.
        TableModel      model        = getModel();
        if(model == null)
        {
            return;
        }
        TableColumnModel rowColumnModel = getRowModel();
        if(rowColumnModel == null)
        {
            return;
        }

        //
        // Remove all columns
        //
        rowColumnModel.removeColumnModelListener(this);
        // The listener is detached so that the removals and additions below send no column model
        // events to this table. Removing index 0 until the model is empty avoids index shifts.
        while(rowColumnModel.getColumnCount() > 0)
        {
            rowColumnModel.removeColumn(rowColumnModel.getColumn(0));
        }
        //
        // Create new columns from the data model info
        //
        for(int i = 0; i < model.getRowCount(); i++)
        {
            // Each model row i gets an entry with model index i and the table's default row height
            // as its width, so any earlier per-row heights are discarded.
            TableColumn newColumn = new TableColumn(i, getRowHeight());

            rowColumnModel.addColumn(newColumn);
        }
        //
        // Register for listener notifications
        //
        rowColumnModel.addColumnModelListener(this);
    }

    /**
     * Invoked by Swing to notify the listener the table model has changed.
     */
    public void tableChanged(TableModelEvent e)
    {
        // A null event, or one whose first row is HEADER_ROW, means the structure changed.
        // Selection is cleared, columns are recreated when auto-create is on, rows are rebuilt,
        // and the table and both headers are repainted.
        if(e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            //
            // The whole thing changed
            //
            clearSelection();
            //
            // Table header and the row header both need to know
            //
            if(getAutoCreateColumnsFromModel()) createDefaultColumnsFromModel();
            //
            // Rebuild the rows turning off notifications as we go
            //
            rebuildRows();
            //
            // Redraw the new configuration
            //
            resizeAndRepaint();
            
            if(tableHeader != null) tableHeader.resizeAndRepaint();
            if(rowHeader   != null)   rowHeader.resizeAndRepaint();
            
            return;
        }

        // Other events go to rowsInserted or rowsDeleted, or, for updates, to a partial repaint.
        if(e.getType() == TableModelEvent.INSERT)
        {
            rowsInserted(e);
        }
        else if(e.getType() == TableModelEvent.DELETE)
        {
            rowsDeleted(e);
        }
        else
        {
            int column     = e.getColumn(), 
                firstRow   = e.getFirstRow(), 
                lastRow    = e.getLastRow();

            if(firstRow == TableModelEvent.HEADER_ROW)
            {
                firstRow = 0;
                lastRow  = Integer.MAX_VALUE;
            }

            Rectangle dirtyRegion;
            
            // For a whole-row update the dirty strip spans every column from the first row's top;
            // otherwise it starts as the single changed cell.
            if(column == TableModelEvent.ALL_COLUMNS)
            {
                // 1 or more rows changed
                dirtyRegion =
                    new Rectangle(0, getCellRect(firstRow, 0, false).y,
                                  getColumnModel().getTotalColumnWidth(), 0);
            }
            else
            {
                // A cell or column of cells has changed. Only invalidate the affected region header cell
                dirtyRegion = getCellRect(firstRow, convertColumnIndexToView(column), false);
            }

            // A lastRow of Integer.MAX_VALUE means every row to the end, so the whole table is
            // laid out again. Otherwise the height runs to the top of the row after lastRow.
            // Example: rows of height 16 with rows 2 to 3 changed give y 32, a next-row top of 64
            // and a height of 32.
            if(lastRow != Integer.MAX_VALUE)
            {
                dirtyRegion.height = getCellRect(lastRow + 1, 0, false).y - dirtyRegion.y;
                repaint(0L, dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
            }
            else resizeAndRepaint();
        }
    }

    /**
     * Clamps a negative first row to 0, then moves the entries of the model rows at and after it
     * down by the number of inserted rows, and appends one default-height entry for each inserted
     * row, model indexes firstRow to lastRow. The selection model gets lastRow - firstRow + 1
     * indexes inserted at firstRow, using the last row as lastRow when the event's last row is
     * negative, and the table is revalidated.
     */
    private void rowsInserted(TableModelEvent event)
    {
        int firstRow = event.getFirstRow();
        int lastRow = event.getLastRow();
        if(firstRow < 0) firstRow = 0;
        int insertedCount = lastRow - firstRow + 1;

        TableColumnModel columnModel = getRowModel();
        for(Enumeration e = columnModel.getColumns(); e.hasMoreElements() ;)
        {
            TableColumn entry = (TableColumn)e.nextElement();
            if(entry.getModelIndex() >= firstRow) entry.setModelIndex(entry.getModelIndex() + insertedCount);
        }

        for(int row = firstRow; row < firstRow + insertedCount; row++)
        {
            TableColumn newColumn = new TableColumn(row, getRowHeight());

            columnModel.addColumn(newColumn);
        }

        if(selectionModel != null)
        {
            if(lastRow < 0) lastRow = getRowCount() - 1;
            selectionModel.insertIndexInterval(firstRow, lastRow - firstRow + 1, true);
        }
        
        revalidate();
    }

    /**
     * Counts the removed rows and rebuilds the pre-deletion row count. Entries after the deleted
     * range have their model indexes lowered by the removed count: deleting rows 2 to 3 and
     * leaving 8 rows gives 2 removed of 10, so entries 4 to 9 become model rows 2 to 7. The range
     * is then removed from the row model and the same interval from the selection model.
     */
    private void rowsDeleted(TableModelEvent event)
    {
        int firstRow = event.getFirstRow();
        int lastRow = event.getLastRow();
        
        if(firstRow < 0) firstRow = 0;
        int deletedCount = lastRow - firstRow + 1;
        int oldRowCount = getRowCount() + deletedCount;

        TableColumnModel columnModel = getRowModel();
        
        for(int row = lastRow + 1; row < oldRowCount; row++)
        {
            columnModel.getColumn(row).setModelIndex(row - deletedCount);
        }
        // Remove from the end so the indexes of the rows still to remove do not shift
        for(int row = lastRow; row >= firstRow; row--)
        {
            TableColumn column = columnModel.getColumn(row);

            columnModel.removeColumn(column);
        }

        if(selectionModel != null)
        {
            if(lastRow < 0) lastRow = getRowCount() - 1;
            selectionModel.removeIndexInterval(firstRow, lastRow);
        }
        
        revalidate();
    }

    /**
     * Updates the UI of the cell editors and replaces the current UI object
     * with a new <code>ForexTableUI</code>.
     */
    public void updateUI()
    {
        // Update the UI of the cell editors in the column model.
        TableColumnModel cModel = getColumnModel();
        // Cell editor components are usually not children of the table, so their UI is refreshed
        // explicitly here.
        for(int column = 0; column < cModel.getColumnCount(); column++)
        {
            TableColumn aColumn = cModel.getColumn(column);
            updateEditorUI(aColumn.getCellEditor());
        }

        //Update the UI of the cell editors in the defaultEditorsByColumnClass.
        Enumeration e = defaultEditorsByColumnClass.elements();
        while(e.hasMoreElements())
        {
            updateEditorUI(e.nextElement());
        }

        // The delegate installed is a new ForexTableUI whatever the current look and feel is.
        setUI(new ForexTableUI());
        resizeAndRepaint();
        invalidate();
    }

    private void updateEditorUI(Object editor)
    {
        // Accepts an editor that is itself a Component, or a DefaultCellEditor, whose component is
        // used instead; only JComponents get updateUI, and anything else is ignored.
        if(editor == null) return;

        Component component = null;
        
        if(editor instanceof Component) component = (Component)editor;
        if(editor instanceof DefaultCellEditor)
        {
            DefaultCellEditor defaultCellEditor = (DefaultCellEditor)editor;
            component = defaultCellEditor.getComponent();
        }
        if(component != null && component instanceof JComponent)
        {
            JComponent jComponent = (JComponent)component;
            jComponent.updateUI();
        }
    }

    /**
     * Constructs a <code>RowHeaderTable</code> that is initialized with
     * <code>tablemodel</code> as the data model, a default column model,
     * and a default selection model.
     */
    public RowHeaderTable(TableModel tablemodel)
    {
        // Null column and selection models make JTable create its default ones.
        super(tablemodel, null, null);
    }

    /**
     * Constructs a <code>RowHeaderTable</code> that is initialized with
     * <code>tm</code> as the data model, <code>tcm</code> as the column model,
     * and a default selection model.
     *
     * @param  tm   the data model for the table
     * @param  tcm  the column model for the table
     */
    public RowHeaderTable(TableModel tm, TableColumnModel tcm)
    {
        super(tm, tcm, null);
    }
}
