/*
 * Draws the columns of a Swing table header as a vertical stack, using each column's width as its
 * height, and lets the mouse resize and reorder them along the Y axis. The header's own width is
 * the widest header renderer plus padding, and its height is the sum of the column sizes plus
 * margins. A mouse press decides whether the gesture resizes a column (near a boundary) or drags
 * one; each drag step changes the column's width or moves it in the column model; release clears
 * the gesture. The handler and paint share state through the JTableHeader's resizing column,
 * dragged column and dragged distance, so the painter can draw the dragged cell offset from its
 * slot.
 */
package branotia.quotegrabber.jfc;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header UI that lays the columns out vertically, one above the other,
 * and supports resizing and reordering them with the mouse.
 */
public class ResizableTableHeaderUI extends BasicTableHeaderUI {
    /**
     * Shadows BasicTableHeaderUI's field of the same name, so it stays null until installUI copies
     * the inherited value into it.
     */
    protected JTableHeader header;

    public void installUI(JComponent c) {
        // The superclass sets its own header field first, and that value is then copied. Without
        // the copy, every method here would see a null header.
        super.installUI(c);
        header = super.header;
    }

    /**
     * Swing calls this static factory reflectively. It returns a new instance each time because
     * each instance holds a reference to one header.
     */
    public static ComponentUI createUI(JComponent h) {
        return new ResizableTableHeaderUI();
    }

    /**
     * BasicTableHeaderUI installs the returned object as both the mouse listener and the motion
     * listener of the header, so the default horizontal handling is replaced.
     */
    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandler();
    }

    /**
     * Handles resizing and reordering of the vertically laid out columns.
     */
    class MouseInputHandler implements MouseInputListener {

        /**
         * Y position of the last drag step that was applied. Each drag measures its delta from
         * here.
         */
        private int lastMouseY;

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            // Clears any state left by an earlier gesture, so a press outside every column leaves
            // nothing resizing or dragged.
            header.setDraggedColumn(null);
            header.setResizingColumn(null);
            header.setDraggedDistance(0);
            Point p = e.getPoint();
            lastMouseY = p.y;
            TableColumnModel columnModel = header.getColumnModel();
            // Column widths serve as heights here, so the Y coordinate is passed where the model
            // expects an X.
            int index = columnModel.getColumnIndexAtX(p.y);
            if (index != -1) {
                int rc = getResizeColumnIndex(p);
                // Resizing takes priority over reordering when the press is within the band around
                // a boundary.
                if (header.getResizingAllowed() && rc != -1) {
                    TableColumn resizingColumn = columnModel.getColumn(rc);
                    header.setResizingColumn(resizingColumn);
                } else if (header.getReorderingAllowed()) {
                    TableColumn hitColumn = columnModel.getColumn(index);
                    header.setDraggedColumn(hitColumn);
                }
            }
        }

        public void mouseMoved(MouseEvent e) {
            if ((getResizeColumnIndex(e.getPoint()) != -1)) {
                Cursor resize_cursor = Cursor
                        .getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                // getPredefinedCursor returns shared instances, so a reference comparison is
                // enough to skip redundant setCursor calls.
                if (header.getCursor() != resize_cursor) {
                    header.setCursor(resize_cursor);
                }
            } else {
                Cursor remove_resize_cursor = Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                if (header.getCursor() != remove_resize_cursor) {
                    header.setCursor(remove_resize_cursor);
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            int mouseY = e.getY();
            int dY = mouseY - lastMouseY;
            if (dY == 0) {
                return;
            }
            // Resize a resizing column
            TableColumn resizingColumn = header.getResizingColumn();
            TableColumn draggedColumn = header.getDraggedColumn();
            if (resizingColumn != null) {
                // TableColumn.setWidth clamps to the column's min and max widths, so the width
                // actually applied is read back. lastMouseY then moves only by that amount. For
                // example, with width 50 and min 15, a drag of -40 yields 15, so realDY is -35 and
                // a 5 px lag remains before the column grows again.
                int oldWidth = resizingColumn.getWidth();
                int newWidth = oldWidth + dY;
                resizingColumn.setWidth(newWidth);
                int newWidth2 = resizingColumn.getWidth();
                int realDY = newWidth2 - oldWidth;
                lastMouseY += realDY;
                header.revalidate();
                header.repaint();
                if (header.getUpdateTableInRealTime()) {
                    JTable table = header.getTable();
                    table.revalidate();
                    table.repaint();
                }
            } else if (draggedColumn != null) {
                // While the column is being dragged, the full pointer movement is applied, since
                // moveDraggedColumn carries any leftover offset in the dragged distance.
                moveDraggedColumn(e, dY);
                lastMouseY = mouseY;
            } else {
                lastMouseY = mouseY;
            }
        }

        public void mouseReleased(MouseEvent e) {
            // Cleanup
            header.setResizingColumn(null);
            header.setDraggedColumn(null);
            header.setDraggedDistance(0);
            header.repaint();
            // repaint the table. Inefficient, but works
            Component c = header.getTable();
            if (c != null) {
                c.repaint();
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Returns the index of the given column in the header's column model,
         * or -1 if it is not there.
         */
        private int indexOfColumn(final TableColumn column) {
            // Compares by identity and scans linearly, so the cost grows with the column count.
            TableColumnModel columnModel = header.getColumnModel();
            for (int ii = 0; ii < columnModel.getColumnCount(); ii++) {
                if (columnModel.getColumn(ii) == column) {
                    return ii;
                }
            }
            return -1;
        }

        private void moveDraggedColumn(MouseEvent e, int dY) {
            TableColumnModel columnModel = header.getColumnModel();
            int columnCount = columnModel.getColumnCount();
            TableColumn draggedColumn = header.getDraggedColumn();
            // The dragged distance is the dragged cell's offset from its current slot: negative
            // means above, positive means below.
            int newDraggedDistance = header.getDraggedDistance() + dY;
            int draggedIndex = indexOfColumn(draggedColumn);
            // The top column cannot move further up, and the bottom column cannot move further
            // down, because of the index checks.
            if (newDraggedDistance < 0 && draggedIndex != 0) {
                TableColumn leftColumn = columnModel
                        .getColumn(draggedIndex - 1);
                int leftWidth = leftColumn.getWidth()
                        + columnModel.getColumnMargin();
                // Swaps once the cell passes half of the neighbour's height (width plus margin,
                // integer halved). With width 20 and margin 1, leftWidth is 21 and half is 10. A
                // distance of -11 triggers the move, and the new distance is 21 - 11 = 10 px below
                // the new slot.
                if ((-newDraggedDistance) > (leftWidth / 2)) {
                    columnModel.moveColumn(draggedIndex, draggedIndex - 1);
                    newDraggedDistance = leftWidth + newDraggedDistance;
                    draggedIndex--;
                }
            } else if ((newDraggedDistance > 0)
                    && (draggedIndex != (columnCount - 1))) {
                TableColumn rightColumn = columnModel
                        .getColumn(draggedIndex + 1);
                int rightWidth = rightColumn.getWidth()
                        + columnModel.getColumnMargin();
                if (newDraggedDistance > (rightWidth / 2)) {
                    columnModel.moveColumn(draggedIndex, draggedIndex + 1);
                    // Rebases the offset onto the new slot. With rightWidth 21 and distance 11,
                    // the new distance is -(21 - 11) = -10, so the cell now sits 10 px above its
                    // new slot.
                    newDraggedDistance = -(rightWidth - newDraggedDistance);
                    draggedIndex++;
                }
            }

            // paint region that changed
            Rectangle r = header.getHeaderRect(draggedIndex);
            r.y += header.getDraggedDistance();
            Rectangle r2 = header.getHeaderRect(draggedIndex);
            r2.y += newDraggedDistance;
            Rectangle dirtyRegion = r.union(r2);
            header.repaint(0, dirtyRegion.y, dirtyRegion.width,
                    dirtyRegion.height);
            // repaint the changed region of the table, if appropriate
            if (header.getUpdateTableInRealTime()) {
                Component c = header.getTable();
                if (c != null) {
                    // Repaints the same vertical band across the full width of the table.
                    c.repaint(0, dirtyRegion.y, c.getSize().width,
                            dirtyRegion.height);
                }
            }
            // set the new location of the dragged column
            header.setDraggedColumn(columnModel.getColumn(draggedIndex));
            header.setDraggedDistance(newDraggedDistance);
        }

        /**
         * Returns the index of the column whose bottom boundary lies within 3 px of the point, or
         * -1.
         */
        private int getResizeColumnIndex(Point location) {
            int column = 0;
            final int headerHeight = 3;
            // The band is 6 px high, starting 3 px above each boundary. Adding a column's height
            // and margin moves it onto that column's bottom edge. With heights of 20 and a margin
            // of 1, the first band covers y 18 to 23, so y = 20 returns 0.
            Rectangle r = new Rectangle(0, -headerHeight,
                    header.getPreferredSize().width, headerHeight * 2);
            int columnMargin = header.getColumnModel().getColumnMargin();
            Enumeration columnEnum = header.getColumnModel().getColumns();
            while (columnEnum.hasMoreElements()) {
                TableColumn col = (TableColumn) columnEnum.nextElement();
                r.y += col.getWidth() + columnMargin;
                // Once the band's top is below the point, no later boundary can contain it.
                if (r.y > location.y) {
                    return -1;
                }
                if (r.contains(location)) {
                    return column;
                }
                column++;
            }
            return -1;
        }
    }

    /**
     * Renders each column's header value and keeps the widest preferred width, then adds 10 px of
     * padding. With no columns the result is 10.
     */
    private int computeHeaderWidth() {
        int headerwidth = 0;
        TableColumnModel headerColumnModel = header.getColumnModel();
        for (int i = 0; i < headerColumnModel.getColumnCount(); i++) {
            TableColumn headerColumn = headerColumnModel.getColumn(i);
            TableCellRenderer renderer = headerColumn.getHeaderRenderer();
            if (renderer == null) renderer = header.getDefaultRenderer();
            Object value = headerColumn.getHeaderValue();
            Component c = renderer.getTableCellRendererComponent(
                    header.getTable(), value, false, false, -1, i);
            headerwidth = Math.max(headerwidth, c.getPreferredSize().width);
        }
        return headerwidth + 10;
    }

    /**
     * The parameter is the summed column sizes, which become the height. One margin is added per
     * column, and the long sum is clamped because columns whose maximum width is Integer.MAX_VALUE
     * would overflow an int.
     */
    private Dimension createHeaderSize(long width) {
        TableColumnModel columnModel = header.getColumnModel();
        width += columnModel.getColumnMargin() * columnModel.getColumnCount();
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        // The width comes from the renderers, not from the columns' sizes.
        return new Dimension(computeHeaderWidth(), (int) width);
    }

    /**
     * The minimum, preferred and maximum heights sum the min, current and max column widths
     * respectively.
     */
    public Dimension getMinimumSize(JComponent c) {
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getMinWidth();
        }
        return createHeaderSize(width);
    }

    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getWidth();
        }
        return createHeaderSize(width);
    }

    public Dimension getMaximumSize(JComponent c) {
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getMaxWidth();
        }
        return createHeaderSize(width);
    }

    public void paint(Graphics g, JComponent c) {
        // Walks the columns top to bottom, giving each a full-width cell whose height is its width
        // plus the margin.
        Rectangle clipBounds = g.getClipBounds();
        if (header.getColumnModel() == null) {
            return;
        }
        int column = 0;
        int draggedColumnIndex = -1;
        Rectangle draggedCellRect = null;
        Dimension size = header.getSize();
        Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);

        int columnMargin = header.getColumnModel().getColumnMargin();

        Enumeration enumeration = header.getColumnModel().getColumns();
        TableColumn aColumn;
        boolean started = false;
        while (enumeration.hasMoreElements()) {
            aColumn = (TableColumn) enumeration.nextElement();
            cellRect.height = aColumn.getWidth() + columnMargin;
            // Once painting has started, the first cell outside the clip means all later ones are
            // below it, so the loop stops.
            if (cellRect.intersects(clipBounds)) {
                started = true;
                if (aColumn != header.getDraggedColumn()) {
                    paintHeaderCell(g, cellRect, column);
                } else {
                    // The dragged column's slot is filled with the parent's background, and the
                    // cell itself is drawn after the loop so it lies on top of its neighbours.
                    g.setColor(header.getParent().getBackground());
                    g.fillRect(cellRect.x, cellRect.y, cellRect.width,
                            cellRect.height);
                    draggedCellRect = new Rectangle(cellRect);
                    draggedColumnIndex = column;
                }
            } else {
                if (started) {
                    break;
                }
            }
            cellRect.y += cellRect.height;
            column++;
        }
        // Paint the dragged column if we are dragging.
        if (header.getDraggedColumn() != null && draggedCellRect != null) {
            // Shifts the cell by the current drag offset from its slot.
            draggedCellRect.y += header.getDraggedDistance();
            paintHeaderCell(g, draggedCellRect, draggedColumnIndex);
        }
    }

    private void paintHeaderCell(Graphics g, Rectangle cellRect, int column) {
        TableColumn aColumn = header.getColumnModel().getColumn(column);
        TableCellRenderer renderer = aColumn.getHeaderRenderer();
        if (renderer == null) renderer = header.getDefaultRenderer();
        Component component = renderer.getTableCellRendererComponent(
                header.getTable(), aColumn.getHeaderValue(), false, false, -1,
                column);
        // The renderer component is added to the renderer pane before painting it, and the final
        // true argument validates it first.
        rendererPane.add(component);
        rendererPane.paintComponent(g, component, header, cellRect.x,
                cellRect.y, cellRect.width, cellRect.height, true);
    }

}
