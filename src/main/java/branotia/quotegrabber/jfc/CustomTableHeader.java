/*
 * Forces the vertical ResizableTableHeaderUI onto a JTableHeader and reports each column's header
 * area as a full-width horizontal band. The band's top is the sum of the earlier columns' widths
 * plus margins, and its height is the column's width plus the margin. The UI's drag repainting
 * calls getHeaderRect, so both must use the same layout.
 */
package branotia.quotegrabber.jfc;

import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header whose columns are laid out vertically, one above the other.
 */
class CustomTableHeader extends JTableHeader {
    /**
     * @see javax.swing.table.JTableHeader#updateUI()
     */
    public void updateUI() {
        // A look-and-feel change calls updateUI, and overriding it keeps the vertical UI instead
        // of the default one.
        setUI(new ResizableTableHeaderUI());
        resizeAndRepaint();
        invalidate();
    }

    /**
     * @see javax.swing.table.JTableHeader#getHeaderRect(int)
     */
    public Rectangle getHeaderRect(int column) {
        TableColumnModel columnModel = getColumnModel();
        // Out-of-range indexes throw rather than returning an empty rectangle.
        if (column < 0 || column >= columnModel.getColumnCount()) {
            throw new IllegalArgumentException("Column index out of range");
        }
        int offset = 0;
        int current = 0;
        int columnMargin = getColumnModel().getColumnMargin();
        Enumeration columnEnum = getColumnModel().getColumns();
        TableColumn col;
        while (columnEnum.hasMoreElements()) {
            col = (TableColumn) columnEnum.nextElement();
            if (current == column) {
                // With widths 30 and 40 and a margin of 1, column 1 gets y 31 and height 41.
                return new Rectangle(0, offset, getSize().width, col
                        .getWidth()
                        + columnMargin);
            } else {
                offset += col.getWidth() + columnMargin;
            }
            current++;
        }
        return new Rectangle();
    }

    /**
     * Creates a header for the given column model.
     */
    public CustomTableHeader(TableColumnModel cm) {
        super(cm);
    }

}
