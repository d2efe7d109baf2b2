package com.jalroria.mma.ui.views.activation;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * A Jface <code>IDoubleClickListener</code> to open currently selected activation in an appropriate Explorer.
 */
class DoubleClickListener implements IDoubleClickListener {
    final ActivationTableView view;

    DoubleClickListener(ActivationTableView view) {
        this.view = view;
    }

    public void doubleClick(DoubleClickEvent event) {
        // Runs the view's action field, which createPartControl assigns before registering this
        // listener.
        view.doubleClickAction.run();
    }
}
