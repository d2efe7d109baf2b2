/*
 * Orders context-menu actions alphabetically. Only two BulkPropertyEditAction instances are
 * compared, by property name; any other pair counts as equal.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Comparator;

import org.eclipse.jface.action.Action;

class ActionLabelComparator implements Comparator {
    final ElementTablePanel table;

    ActionLabelComparator(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    /**
     * Compares getLabel, which is the property name, not the action's menu text. Mixed or other
     * action types return 0.
     */
    public int compareLabels(final Action action1, final Action action2) {
        if (action1 instanceof BulkPropertyEditAction && action2 instanceof BulkPropertyEditAction) {
            return ((BulkPropertyEditAction) action1).getLabel().compareTo(
                ((BulkPropertyEditAction) action2).getLabel());
        }
        return 0;
    }

    public int compare(Object action1, Object action2) {
        return compareLabels((Action) action1, (Action) action2);
    }
}
