package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

// stop listening when the view gets disposed
class ViewDisposeListener implements DisposeListener {
	ViewDisposeListener(final PropertyTableView _tableView) {
		tableView = _tableView;
	}
	
	
	/**
	 * Removes both listeners the view is registered with, so a disposed view gets no more
	 * selection or activation callbacks.
	 */
	public void widgetDisposed(final DisposeEvent e) {
		tableView.getSite().getPage().removeSelectionListener(tableView);
		ActivationManager.getInstance().removeActivationListener(tableView);
	}
	
	
	final PropertyTableView tableView;
}
