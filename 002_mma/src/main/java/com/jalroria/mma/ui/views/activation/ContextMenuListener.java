package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.ui.actions.MenuShowListener;

import org.eclipse.jface.action.IMenuManager;

/**
 * This listener is used to manage the context menu.
 */
class ContextMenuListener extends MenuShowListener {
    final ActivationTableView view;

    /**
     * Standard constructor.
     * 
     * @param view
     *          reference to the current activation view
     */
    ContextMenuListener(ActivationTableView view) {
        super();
        this.view = view;
    }

    /**
     * The base handling runs first, then the view adds its entries to the freshly cleared menu.
     */
    @Override
    public void menuAboutToShow(IMenuManager menu) {
        super.menuAboutToShow(menu);

        view.fillContextMenu(menu);
    }
}
