/*
 * When the matrix widget is disposed, removes the view from the workbench page's selection
 * listeners and unregisters it from AutomationHooks.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.business.automation.AutomationHooks;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class MatrixDisposeListener implements DisposeListener {
    final MatrixView view;

    MatrixDisposeListener(MatrixView matrixview) {
        view = matrixview;
    }

    public void widgetDisposed(DisposeEvent event) {
        view.getSite().getPage().removeSelectionListener(view);
        AutomationHooks.unregister(view);
    }
}
