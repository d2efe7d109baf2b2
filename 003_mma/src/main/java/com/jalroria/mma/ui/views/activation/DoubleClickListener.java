/*
 * Runs the view's double-click action on each double click. The view creates that action in
 * createPartControl before it hooks this listener.
 */
package com.jalroria.mma.ui.views.activation;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * The double-click listener for the activation table.
 */
class DoubleClickListener implements IDoubleClickListener {
    final ActivationTableView view;

    DoubleClickListener(ActivationTableView view) {
        super();
        this.view = view;
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        view.doubleClickAction.run();
    }
}
