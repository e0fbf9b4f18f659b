/*
 * Table header UI with a nested mouse handler that resizes columns when dragged near their right
 * edges and reorders them when their headers are dragged. installUI stores the header in a field
 * that the handler uses. A press picks either a resizing column or a dragged column, drags change
 * that column's width or move it past its neighbours, and a release clears both; lastX and the
 * header's dragged distance carry the position from one event to the next.
 */
package branotia.quotegrabber.jfc;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ReorderableTableHeaderUI extends BasicTableHeaderUI {
    /** The header this UI is installed on. */
    protected JTableHeader header;

    public void installUI(JComponent c) {
        super.installUI(c);
        // Runs after super.installUI has set the inherited header field, and copies it into the
        // same-named field declared here, which the handler reads.
        header = super.header;
    }

    public class MouseInputHandler implements MouseInputListener {
        /** Whether a mouse button is currently held down on the header. */
        private boolean pressed;

        /** PointX of previous MouseEvent */
        private int lastX;

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            pressed = true;
            header.setDraggedColumn(null);
            header.setResizingColumn(null);
            header.setDraggedDistance(0);

            Point p = e.getPoint();
            lastX = p.x;
            TableColumnModel columnModel = header.getColumnModel();

            // A value of -1 means the press lies outside every column, so nothing is chosen for
            // resizing or dragging.
            int index = columnModel.getColumnIndexAtX(p.x);

            if (index != -1) {
                int rc = resizeBoundaryAt(p); // if the pointer is over a column's resize boundary
                // A boundary hit wins over reordering, and rc can differ from index: with a
                // 100-pixel first column and no margin, a press at x 101 lands in column 1 but
                // resizes column 0.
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
            if (resizeBoundaryAt(e.getPoint()) != -1) {
                Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                Cursor c = header.getCursor();
                if (c != resizeCursor) {
                    header.setCursor(resizeCursor);
                }
            } else {
                Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                Cursor c = header.getCursor();
                if (c != defaultCursor) {
                    header.setCursor(defaultCursor);
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            int mouseX = e.getX();
            int diffX = mouseX - lastX;
            if (diffX == 0) {
                return;
            }

            TableColumn resizingColumn = header.getResizingColumn();
            TableColumn draggedColumn = header.getDraggedColumn();

            if (resizingColumn != null) {
                int oldWidth = resizingColumn.getWidth();
                resizingColumn.setWidth(oldWidth + diffX);
                int columnIndex = columnIndexOf(resizingColumn);
                header.getTable().sizeColumnsToFit(columnIndex);

                // sizeColumnsToFit and the column's width limits can change the requested width,
                // so lastX advances only by the width actually gained; asking for 100 + 10 but
                // ending at 105 moves it by 5, and a clamped column changes again only after the
                // pointer comes back past lastX.
                int newWidth = resizingColumn.getWidth();
                int realDiffX = newWidth - oldWidth;
                lastX += realDiffX;

                header.revalidate();
                header.repaint();

                if (header.getUpdateTableInRealTime()) {
                    JTable table = header.getTable();
                    table.revalidate();
                    table.repaint();
                }
            } else if (draggedColumn != null) {

                moveDraggedColumn(e, diffX);
                lastX = mouseX;
            } else {
                lastX = mouseX;
            }
        }

        public void mouseReleased(MouseEvent e) {
            pressed = false;
            header.setResizingColumn(null);
            header.setDraggedColumn(null);
            header.setDraggedDistance(0);

            header.repaint();

            Component table = header.getTable();
            if (table != null) {
                table.repaint();
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * The search is by identity because a moved column's index changes during a drag; it
         * returns -1 if the column is not in the model.
         */
        private int columnIndexOf(TableColumn column) {
            TableColumnModel columnModel = header.getColumnModel();
            for (int c = 0; c < columnModel.getColumnCount(); c++) {
                if (columnModel.getColumn(c) == column) {
                    return c;
                }
            }
            return -1;
        }

        private void moveDraggedColumn(MouseEvent e, int diffX) {
            TableColumnModel columnModel = header.getColumnModel();

            int lastColumnIndex = columnModel.getColumnCount() - 1;
            TableColumn draggedColumn = header.getDraggedColumn();
            int draggedDistance = header.getDraggedDistance();

            // draggedDistance is the column's offset from its current slot, accumulated across
            // drag events.
            draggedDistance = draggedDistance + diffX;

            int columnIndex = columnIndexOf(draggedColumn);

            // The first column never moves left and the last never moves right; their offset just
            // keeps growing.
            if (draggedDistance < 0 && columnIndex != 0) {
                int leftColumnIndex = columnIndex - 1;

                TableColumn leftColumn = columnModel.getColumn(leftColumnIndex);
                int leftWidth = leftColumn.getWidth();
                int margin = columnModel.getColumnMargin();
                // The column swaps with its left neighbour once dragged past half of that
                // neighbour's width plus margin; with width 80 and margin 0 the threshold is 40,
                // so -45 moves it and leaves an offset of 80 - 45 = 35 from the new slot.
                int threshold = (leftWidth + margin) / 2;

                if (-draggedDistance > threshold) {

                    columnModel.moveColumn(columnIndex, leftColumnIndex);
                    draggedDistance = leftWidth + margin + draggedDistance;
                    columnIndex--;
                }
            } else if (draggedDistance > 0 && columnIndex != lastColumnIndex) {
                int rightColumnIndex = columnIndex + 1;

                TableColumn rightColumn = columnModel.getColumn(rightColumnIndex);
                int rightWidth = rightColumn.getWidth();
                int margin = columnModel.getColumnMargin();
                int threshold = (rightWidth + margin) / 2;

                if (draggedDistance > threshold) {

                    columnModel.moveColumn(columnIndex, rightColumnIndex);
                    // Mirrors the left case: a right width of 60 and margin 0 give a threshold of
                    // 30, so an offset of 35 moves the column and becomes -(60 - 35) = -25.
                    draggedDistance = -(rightWidth + margin - draggedDistance);
                    columnIndex++;
                }
            }

            // r1 applies the stored distance and r2 the new one to the current slot's rectangle,
            // and only their union is repainted.
            Rectangle r1 = header.getHeaderRect(columnIndex);
            r1.x += header.getDraggedDistance();

            Rectangle r2 = header.getHeaderRect(columnIndex);
            r2.x += draggedDistance;

            Rectangle drawRect = r1.union(r2);

            header.repaint(drawRect.x, 0, drawRect.width, drawRect.height);

            if (header.getUpdateTableInRealTime()) {
                Component c = header.getTable();
                if (c != null) {
                    // The cast requires the header's table to be a RowHeaderTable whenever
                    // real-time table updates are on.
                    int oh = ((RowHeaderTable) c).getRowModel().getTotalColumnWidth();
                    c.repaint(drawRect.x, 0, drawRect.width, oh);
                }
            }

            // After a swap the same column sits at columnIndex, and the stored distance becomes
            // the starting offset for the next drag event.
            header.setDraggedColumn(columnModel.getColumn(columnIndex));
            header.setDraggedDistance(draggedDistance);
        }

        /** Find out if on this MousePoint it is possible to resize column.
         * @return the index of the resizing column, or -1 if no column is in the resizing position */
        private int resizeBoundaryAt(Point p) {
            int i = 0;
            // Tests a 6-pixel strip around each right edge, spanning the header's height; an edge
            // at x 100 accepts x from 97 to 102.
            Rectangle r = new Rectangle(-3, 0, 6, header.getSize().height);
            int mw = header.getColumnModel().getColumnMargin();
            for (Enumeration en = header.getColumnModel().getColumns(); en.hasMoreElements(); i++) {
                TableColumn cur = (TableColumn) en.nextElement();
                r.x += cur.getWidth() + mw;
                // Edges only grow from left to right, so once a strip starts past the point, no
                // later column can contain it.
                if (r.x > p.x) {
                    break;
                }
                if (r.contains(p)) {
                    return i;
                }
            }

            return -1;
        }


        public MouseInputHandler() {
            pressed = false;
        }
    }
}
