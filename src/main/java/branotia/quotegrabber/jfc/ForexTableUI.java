/*
 * Overrides BasicTableUI's sizing and painting for a RowHeaderTable whose rows can differ in
 * height and can be dragged through a row header, just as columns are dragged through the table
 * header. The size queries sum one width per column, add margins, and take the height from the
 * cell position one past the last row. paint clips to the columns' total width, draws grid lines,
 * then paints the rows in the clip. paintRow lifts a dragged column or row and redraws it at its
 * drag offset. paintCell insets each cell by the margins and stamps the editor or renderer through
 * rendererPane. Every path casts table to RowHeaderTable, so this UI works only on that class.
 */
package branotia.quotegrabber.jfc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/*****************************************
 * Calculates the table sizes and paints the table
 *****************************************/
public class ForexTableUI extends BasicTableUI {
    /**
     * Height is the y of the cell rectangle at row index getRowCount(), one past the last row.
     * Width adds one column margin per column and is held in a long, then capped at
     * Integer.MAX_VALUE before the int cast.
     */
    private Dimension createSize(long width) {
        int height = ((RowHeaderTable) table).getCellRect(table.getRowCount(), 0, false).y;
        int cm = table.getColumnModel().getColumnMargin();
        width = Math.abs(width) + (cm * table.getColumnCount());
        if (width > Integer.MAX_VALUE) {
          width = Integer.MAX_VALUE;
        }
        return new Dimension((int)width, height);
    } // end createsize

    /**
     * Sums minimum widths; createSize adds the margins and the height.
     */
    public Dimension getMinimumSize(JComponent c) {
        long width = 0;
        Enumeration columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) columns.nextElement();
            width = width + aColumn.getMinWidth();
        }
        return createSize(width);
    }

    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        Enumeration columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) columns.nextElement();
            width = width + aColumn.getPreferredWidth();
    }
      return createSize(width);
    }

    /**
     * Column maximum widths default to Integer.MAX_VALUE, so this sum needs the long accumulator
     * and the cap in createSize; three such columns total about three times the int limit before
     * capping.
     */
    public Dimension getMaximumSize(JComponent c) {
        long width = 0;
        Enumeration columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) columns.nextElement();
            width = width + aColumn.getMaxWidth();
        }
        return createSize(width);
    }

    /*****************************************
     * Paints the grid and the rows within the clip area
     *****************************************/

    public void paint(Graphics g, JComponent c) {

        // The clip is narrowed to the total column width so nothing is drawn right of the last
        // column; the caller's clip is kept and restored at the end.
        Rectangle oldClipBounds = g.getClipBounds();
        Rectangle clipBounds = new Rectangle(oldClipBounds);
        int tableWidth = table.getColumnModel().getTotalColumnWidth();
        clipBounds.width = Math.min(clipBounds.width,
        tableWidth);
        g.setClip(clipBounds);
        // Grid lines go down first; paintCell later insets each cell by the margins, leaving the
        // lines visible between cells.
        paintGrid(g);

        int firstIndex = table.rowAtPoint(new Point(0,clipBounds.y));
        int lastIndex = getLastVisibleRow(clipBounds);

      // Paint the cells.
        Rectangle rowRect = new Rectangle(0, 0, tableWidth,
        ((RowHeaderTable)table).getRowHeight(firstIndex) +
        table.getRowMargin());
        rowRect.y = table.getCellRect(firstIndex, 0, false).y;

        // Rows are visited from firstIndex down to lastIndex, as the rectangle moves down from
        // the first row, so each row is tested against its own bounds.
        for(int index = firstIndex; index <= lastIndex; index++) {
        if (rowRect.intersects(clipBounds)) {
            paintRow(g, index);
        }
        rowRect.y += rowRect.height;
        rowRect.height = ((RowHeaderTable)table).getRowHeight(index+1) + table.getRowMargin();
        }
        g.setClip(oldClipBounds);
  }

    private void paintGrid(Graphics g) {

        // One grid colour serves both horizontal and vertical lines.
        g.setColor(table.getGridColor());

        // Paint the horizontal lines
        if (table.getShowHorizontalLines()) {
        paintHorizontalLines(g);
        }

        // Paint the vertical lines
        if (table.getShowVerticalLines()) {
        paintVerticalLines(g);
        }
    }

    private void paintHorizontalLines(Graphics g) {

        Rectangle clipBounds = g.getClipBounds();
        Rectangle bounds = clipBounds;
        int rowMargin = table.getRowMargin();

        int firstIndex = table.rowAtPoint(new Point(0,clipBounds.y));
        int lastIndex = getLastVisibleRow(clipBounds);

        // The first line sits one pixel above the top of the row after firstIndex, on the first
        // visible row's bottom edge; if row 1 starts at y=20, the line is at y=19. Each step then
        // moves down by the next row's height plus the row margin.
        int y = (table.getCellRect(firstIndex + 1, 0, false).y) - 1;

        for (int index = firstIndex; index <= lastIndex; index++) {
        // Lines outside the clip's vertical span are skipped; each drawn line spans the full clip
        // width.
        if (y >= clipBounds.y &&
            y <= clipBounds.y + clipBounds.height) {
            g.drawLine(bounds.x, y, bounds.x + bounds.width - 1, y);
        }
        y += ((RowHeaderTable)table).getRowHeight(index+1) + rowMargin;
        }
    } //end paint h-lines

    private void paintVerticalLines(Graphics g) {

        Rectangle clipBounds = g.getClipBounds();

        int x = 0;

        int numColumns = table.getColumnCount();
        int rowSpec = table.getIntercellSpacing().width;
        // x adds each column's width plus the intercell width, and a line is drawn at x-1, the
        // right edge of each column; the first pass, with x=0, draws nothing. Widths 50 and 60
        // with spacing 1 give lines at 50 and 111.
        for (int i = 0; i <= numColumns; i++) {

        if (x > 0 &&
            x - 1 >= clipBounds.x &&
            x - 1 <= clipBounds.x + clipBounds.width) {
            g.drawLine(x-1, clipBounds.y, x-1, clipBounds.y + clipBounds.height-1);
        }

        if (i < numColumns) {
            x += (table.getColumnModel().getColumn(i).getWidth() + rowSpec);
        }

    } //end for

    } //end paint v-lines

    private void paintRow(Graphics g, int row) {

        Rectangle clipBounds = g.getClipBounds();
        int numColumns = 0;
        boolean foundLive = false;

        int draggedColumn = -1;
        Rectangle dragged = null;
        Dimension intSpec = table.getIntercellSpacing();
        JTableHeader th = table.getTableHeader();
        JTableHeader rowH = ((RowHeaderTable)table).getRowHeader();
        TableColumn dragColS = rowH.getDraggedColumn();
        // rowEq is true when the row header's dragged entry is this row's entry in the row model,
        // meaning this row is being dragged; rowEqP1 tests the same for the next row.
        boolean rowEq = (dragColS != null &&
               dragColS == ((RowHeaderTable)table).getRowModel().getColumn(row))? true : false;
        boolean rowEqP1 = (dragColS != null &&
                  (row + 1) < table.getRowCount() &&
                   dragColS == ((RowHeaderTable)table).getRowModel().getColumn(row + 1))? true : false;
        int dragDist = rowH.getDraggedDistance();

    Rectangle cellRect = new Rectangle();
        // cellRect spans the row's height plus intercell spacing from the row's top; it moves
        // right by each column's width plus spacing.
        cellRect.height = ((RowHeaderTable)table).getRowHeight(row) + intSpec.height;
        cellRect.y = table.getCellRect(row, 0, false).y;

        Enumeration columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
        TableColumn aColumn = (TableColumn) columns.nextElement();
            cellRect.width = aColumn.getWidth() + intSpec.width;

            // Cells outside the clip are skipped; once a visible cell has been painted, the first
            // cell past the clip ends the loop, since later columns lie further right.
            if (cellRect.intersects(clipBounds)) {
            foundLive = true;
                // A cell of the column dragged in the table header, or any cell of a dragged row,
                // is first filled with the parent's background, leaving an empty slot at its home
                // position.
                if (( th != null &&
            aColumn == th.getDraggedColumn()) ||
            rowEq) {
                    g.setColor(table.getParent().getBackground());
                    g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                    dragged = new Rectangle(cellRect);
                    draggedColumn = numColumns;
            // A dragged row's cell is redrawn at once, shifted by the row drag distance, with its
            // right and bottom borders. foundLive and draggedColumn are then reset, so the loop
            // keeps going and the block after the loop does not draw this cell again.
            if (rowEq) {
            dragged.y += rowH.getDraggedDistance();

            g.setColor(table.getBackground());
            g.fillRect(dragged.x, dragged.y, dragged.width, dragged.height);

            g.setColor(table.getGridColor());
            int cellX = dragged.x;
            int cellY = dragged.y;
            int cellWidth = dragged.width;
            int cellHeight = dragged.height;

            // Border around cell
            int y1 = cellY;
            int x1 = cellX + cellWidth - 1;
            int y2 = cellY + cellHeight - 1;
            int x2 = cellX + cellWidth - 1;
            int x0 = cellX;
            if (table.getShowVerticalLines()) {
                g.drawLine(x1, y1, x2, y2);
            }
            if (table.getShowHorizontalLines()) {
                g.drawLine(x0, y2, x2, y2);
            }
                    paintCell(g, dragged, row, draggedColumn);
            foundLive = false;
            draggedColumn = -1;
            }
                } else if (rowEqP1 && dragDist < 0) {
            Rectangle temp = new Rectangle(clipBounds);
            Rectangle cr = cellRect.intersection(temp);
            cr.height += dragDist;
            g.setClip(cr);
                    paintCell(g, cellRect, row, numColumns);
            g.setClip(temp);
                } else {
                    paintCell(g, cellRect, row, numColumns);
        }
            } else if (foundLive) {
                break;
        }

            cellRect.x += cellRect.width;
        numColumns++;
    } // end while

    // The cell of the column dragged in the table header is drawn last, shifted by the header's
    // drag distance, with its right and bottom borders, so it sits on top of the row's other
    // cells.
    if (draggedColumn != -1  && dragged != null) {
        dragged.x += th.getDraggedDistance();
            g.setColor(table.getBackground());
            g.fillRect(dragged.x, dragged.y, dragged.width, dragged.height);
            g.setColor(table.getGridColor());
            int cellX = dragged.x;
            int cellY = dragged.y;
            int cellWidth = dragged.width;
            int cellHeight = dragged.height;
            // Border around cell
            int y1 = cellY;
            int x1 = cellX + cellWidth - 1;
            int y2 = cellY + cellHeight - 1;
            int x2 = cellX + cellWidth - 1;
            int x0 = cellX;
            if (table.getShowVerticalLines()) {
                g.drawLine(x1, y1, x2, y2);
            }
            if (table.getShowHorizontalLines()) {
                g.drawLine(x0, y2, x2, y2);
            }
            paintCell(g, dragged, row, draggedColumn);
        }

    } //end paint Row

    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {

        int intcSpcMrgn = table.getRowMargin();
        int colMrgn = table.getColumnModel().getColumnMargin();

        // Shrinks the cell by half the column margin on each side and half the row margin
        // vertically. With a margin of 1, integer division leaves x unchanged and cuts the width
        // by 1.
        cellRect.setBounds(cellRect.x + (colMrgn / 2),
                           cellRect.y + (intcSpcMrgn / 2),
               cellRect.width - colMrgn,
               cellRect.height - intcSpcMrgn);

        // The cell being edited shows the live editor component, moved to the cell bounds, instead
        // of a renderer stamp.
        if (table.isEditing() && table.getEditingRow() == row &&
                  table.getEditingColumn() == column) {
        Component component = table.getEditorComponent();
        component.setBounds(cellRect);
        component.validate();
      } else {
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        Component component = table.prepareRenderer(renderer, row, column);
        // A renderer is added to rendererPane only while it has no parent, then stamped at the
        // cell position; the final true asks rendererPane to validate it first.
        if (component.getParent() == null) {
              rendererPane.add(component);
        }
        rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y,
                                    cellRect.width, cellRect.height, true);
        }

        // Undo the margin offset
        cellRect.setBounds(cellRect.x - (colMrgn / 2),
               cellRect.y - (intcSpcMrgn / 2),
               cellRect.width + colMrgn,
               cellRect.height + intcSpcMrgn);
    } // end paint cell

    private int getLastVisibleRow(Rectangle clipBounds) {

        int y = clipBounds.y + clipBounds.height -1;

        // Uses the row under the clip's bottom pixel; if that point lies below all rows,
        // rowAtPoint gives -1 and the last row index is used instead, which is itself -1 for an
        // empty table.
        int lastIndex = table.rowAtPoint(new Point(0, y));
        if (lastIndex == -1) {
            lastIndex = table.getRowCount()-1;
        }
        return lastIndex;
    } // end get lstvis-rw
}
