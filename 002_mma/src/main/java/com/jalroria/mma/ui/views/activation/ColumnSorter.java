/*
 * Sorts activation rows either by the display name of the scoped element (column 0) or by
 * metamodel name (column 1), in ascending or descending order. ColumnHeaderListener calls
 * setSortColumn on a header click and then refreshes the viewer, which calls compare for pairs of
 * rows.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A <code>ViewerSorter</code> implementation for activation table columns.
 */
class ColumnSorter extends ViewerSorter {
    private int sortColumn = 0; // column index

    private boolean ascending = true;

    /** {@inheritDoc} */
    @Override
    public int compare(Viewer viewer, Object firstItem, Object secondItem) {
        String firstValue = null;
        String secondValue = null;

        EModelElement element1 = ((ActivationTracker) firstItem).getElement();
        EModelElement element2 = ((ActivationTracker) secondItem).getElement();

        if (sortColumn == 0) { // activation scope column
            firstValue = ModelElementHelper.getDisplayName(element1);
            secondValue = ModelElementHelper.getDisplayName(element2);
        } else if (sortColumn == 1) { // metamodel column
            firstValue = ActivationTableView.getDisplayName(element1);
            secondValue = ActivationTableView.getDisplayName(element2);
        }

        // Descending order comes from swapping the arguments rather than negating the result.
        if (ascending) {
            return super.compare(viewer, firstValue, secondValue);
        } else {
            return super.compare(viewer, secondValue, firstValue);
        }
    }

    /**
     * Sets the selected column header for sorting.
     * 
     * @param column
     *          column index
     */
    public void setSortColumn(int column) {
        // A click on the current column flips the direction, and any other column starts
        // ascending. The field starts at column 0 ascending, so the setSortColumn(0) call in
        // createPartControl flips it to descending. A first click on header 0 then makes it
        // ascending, and a click on header 1 starts column 1 ascending.
        if (sortColumn == column) {
            ascending = !ascending;
        } else {
            ascending = true;
        }

        sortColumn = column;
    }
}
