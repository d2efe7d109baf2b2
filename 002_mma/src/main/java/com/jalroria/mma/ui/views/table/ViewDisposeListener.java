/*
 * On disposal of the view's parent composite, unregisters the view from page selection events and
 * from the ActivationManager's activation listeners, so that neither keeps calling into a disposed
 * view.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Listens for disposal of a view and performs cleanup.
 *
 */
class ViewDisposeListener implements DisposeListener {

    final PropertyTableView view;

	ViewDisposeListener(PropertyTableView view) {
		this.view = view;
	}

	public void widgetDisposed(DisposeEvent e) {
		view.getSite().getPage().removeSelectionListener(view);
        ActivationManager.getInstance().removeActivationListener(view);
	}

}
