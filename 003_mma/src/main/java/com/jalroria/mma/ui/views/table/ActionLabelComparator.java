package com.jalroria.mma.ui.views.table;

import java.util.Comparator;

import org.eclipse.jface.action.Action;

/**
 * Orders bulk edit actions by property name. Any pair that is not two BulkPropertyEditAction
 * instances compares equal, and the stable sort then keeps their order.
 */
class ActionLabelComparator implements Comparator {
    final ElementTablePanel table;

    ActionLabelComparator(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    public int compareLabels(final Action bulkPropertyEditAction, final Action bulkPropertyEditAction1) {
        if (bulkPropertyEditAction instanceof BulkPropertyEditAction && bulkPropertyEditAction1 instanceof BulkPropertyEditAction) {
            return ((BulkPropertyEditAction) bulkPropertyEditAction).getLabel().compareTo(
                ((BulkPropertyEditAction) bulkPropertyEditAction1).getLabel());
        }
        return 0;
    }

    public int compare(Object arg0, Object arg1) {
        return compareLabels((Action) arg0, (Action) arg1);
    }
}
