/*
 * Fills the activation table's context menu each time it is about to show by delegating to the
 * view's fillContextMenu. This is needed because the menu manager removes all entries before
 * showing.
 */
package com.jalroria.mma.ui.views.activation;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/**
 * The context menu listener for the activation table.
 */
class ContextMenuListener implements IMenuListener {
    final ActivationTableView view;

    ContextMenuListener(ActivationTableView view) {
        super();
        this.view = view;
    }

    @Override
    public void menuAboutToShow(IMenuManager manager) {
        view.fillContextMenu(manager);
    }
}
