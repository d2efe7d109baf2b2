package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Abstract superclass for matrix table cell listeners.
 */
abstract class MatrixCellListener implements Listener {

    /**
     * The listened-to table.
     */
    protected final Table table;

    /**
     * Related model element on row of hit.
     */
    protected EModelElement rowElement;
    /**
     * Related model element on column (if any) of hit.
     */
    protected EModelElement columnElement;
    /**
     * The view that created this listener.
     */
	final MatrixPanel content;
    
    /**
     * Creates a listener for the given view and table.
     * 
     * @param content
     *            the view
     * @param table
     *            the table
     */
    MatrixCellListener(MatrixPanel content, Table table) {
        this.content = content;
        this.table = table;
    }

    /**
     * Returns the event location as a point.
     * 
     * @param event
     *            the event
     * @return the event location
     */
    protected Point toPoint(Event event) {
        return new Point(event.x, event.y);
    }

    /**
     * Returns the matrix cell under the event location, if any.
     * 
     * @param event
     *            the event
     * @return the matrix cell (a header cell with only the row element for the
     *         first column, otherwise a cell with row and column element) or
     *         <code>null</code> if no cell matches the event location
     */
    protected MatrixCell hitTest(Event event) {
        // Scanning starts at the top visible row, so rows scrolled out above cannot be hit. Row i
        // is read from sourceElements at index i, so that list must follow the table's item order.
        int columnCount = table.getColumnCount();
        Point at = toPoint(event);
        for (int i = table.getTopIndex(); i < table.getItemCount(); i++) {
            TableItem item = table.getItem(i);
            for (int j = 0; j < columnCount; j++) {
                if (item.getBounds(j).contains(at)) {
                    // rowElement and columnElement remain set after the call, and columnElement
                    // keeps its old value when a header cell or no cell is hit.
                    rowElement = (EModelElement) content.sourceElements
                            .get(i);
                    // Column 0 is the row header; column j maps to visible element j - 1.
                    if (j == 0) {
                        return new MatrixCell(rowElement);
                    } else {
                        try {
                            columnElement = (EModelElement) content
                                    .getPageElements().get(j - 1);
                            return new MatrixCell(rowElement,
                                    columnElement);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                }
            }
        }
        // Returned when the location lies outside every cell.
        return null;
    }

}
