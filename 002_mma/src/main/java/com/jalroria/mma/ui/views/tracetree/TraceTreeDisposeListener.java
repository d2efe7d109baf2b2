/*
 * Unhooks the view when its widget is disposed. It is removed as a selection listener of the
 * workbench page and as an activation listener of ActivationManager, so neither calls into it
 * afterwards.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TraceTreeDisposeListener implements DisposeListener {
    final TraceTreeView view;

    TraceTreeDisposeListener(TraceTreeView view) {
        this.view = view;
    }

    public void widgetDisposed(DisposeEvent e) {
        view.getSite().getPage().removeSelectionListener(view);

        ActivationManager.getInstance().removeActivationListener(view);
    
    }
}
