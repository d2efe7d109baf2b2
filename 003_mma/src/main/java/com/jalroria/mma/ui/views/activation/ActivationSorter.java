/*
 * Sorts activation rows by the text of one of two columns and reverses the direction when the same
 * column is chosen again. ColumnSelectionListener calls setSortColumn, and the view refreshes
 * afterwards so the new order shows.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * The ActivationSorter sorts the activation table contents.
 */
class ActivationSorter extends ViewerSorter {
    // 0 = scope column, 1 = metamodel column
    private int sortColumn = 0;

    private boolean ascending = true;

    @Override
    public int compare(Viewer viewer, Object o1, Object o2) {
        // A column index other than 0 or 1 leaves both strings null. Column 1 reads the metamodel
        // name from the activation manager, which is an empty string when no info is registered.
        String s1 = null;
        String s2 = null;
        EModelElement e1 = ((ActivationTracker) o1).getElement();
        EModelElement e2 = ((ActivationTracker) o2).getElement();
        if (sortColumn == 0) {
            s1 = ModelElementHelper.getDisplayName(e1);
            s2 = ModelElementHelper.getDisplayName(e2);
        }
        else if (sortColumn == 1) {
            s1 = ActivationTableView.getDisplayName(e1);
            s2 = ActivationTableView.getDisplayName(e2);
        }
        // Descending order is obtained by swapping the arguments to the inherited comparison.
        if (ascending) {
            return super.compare(viewer, s1, s2);
        }
        // else descending:
        return super.compare(viewer, s2, s1);
    }

    /**
     * For example, on column 0 ascending, choosing 0 again gives descending; choosing 1 then gives
     * ascending on column 1.
     */
    public void setSortColumn(int column) {
        if (sortColumn == column) {
            // reverse current sort direction:
            ascending = !ascending;
        }
        else {
            // start with ascending:
            ascending = true;
        }
        // set new column:
        sortColumn = column;
    }
}
