/*
 * Toolbar action whose run simply calls PropertyTableView.refresh, rebuilding the table panel with
 * the columns currently visible; the view enables it once a table exists.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

/**
 * Reconstructs all property values of the view.
 *
 */
final class RefreshAction extends Action {

    final PropertyTableView view;

    public RefreshAction(PropertyTableView view) {
        super("Refresh");
        this.view = view;
        setImageDescriptor(Icons.refreshIcon.getDescriptor());
        setToolTipText("Refresh the property values in the view");
    }

    public void run() {
        view.refresh();
    }

}
