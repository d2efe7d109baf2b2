/*
 * Toolbar action that lets the user pick and reorder the property table's visible columns in a
 * ColumnSelectionDialog and then rebuilds the table.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.selection.ColumnSelectionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

final class FilterColumnsAction extends Action {

    final PropertyTableView view;

    FilterColumnsAction(final PropertyTableView view) {
        super("Filter Columns", Icons.filterIcon.getDescriptor());
        this.view = view;
        setToolTipText("Select and reorder columns to be displayed");
    }

    public void run() {
        ArrayList avail = new ArrayList(view.hiddenColumns);
        Collections.sort(avail);
        // The visible list is reread from the panel first, so that the dialog starts from the
        // order currently on screen.
        view.visibleColumns = view.contentView.getVisibleColumns();
        ArrayList hidden = new ArrayList(view.elementSource.getHiddenKeys());
        Collections.sort(hidden);
        ColumnSelectionDialog dialog = new ColumnSelectionDialog(view.getSite().getShell(), "Column Selection", "Columns",
                view.visibleColumns, avail, view.elementSource.getOrderedKeys(), hidden);
        if (dialog.open() == Window.OK) {
            Object[] result = dialog.getResult();
            // On OK the list is refilled in the dialog's result order, hidden columns become all
            // columns minus the chosen ones, and the table is rebuilt; on cancel nothing changes.
            view.visibleColumns.clear();
            for (Object column : result) {
                view.visibleColumns.add((String) column);
            }
            view.hiddenColumns = new HashSet(view.allColumns);
            view.hiddenColumns.removeAll(view.visibleColumns);
            view.rebuildTable();
        }
    }
}
