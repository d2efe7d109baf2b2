/*
 * Undoes the view's registrations when its content composite is disposed: it removes the view from
 * the page's selection listeners and from the ActivationManager.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TraceViewDisposeListener implements DisposeListener {
    final TraceTreeView view;

    TraceViewDisposeListener(TraceTreeView view) {
        this.view = view;
    }

    public void widgetDisposed(DisposeEvent e) {
        view.getSite().getPage().removeSelectionListener(view);
        ActivationManager.getInstance().removeActivationListener(view);
    }
}
