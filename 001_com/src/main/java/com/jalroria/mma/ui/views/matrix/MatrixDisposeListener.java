/*
 * Undoes the view's registrations when its parent composite is disposed, removing it as page
 * selection, change-tracker and activation listener, as registered by its constructor and
 * createPartControl.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.change.ChangeTracker;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class MatrixDisposeListener implements DisposeListener {


	final MatrixView view;

	MatrixDisposeListener(MatrixView view) {
		this.view = view;
	}


	public void widgetDisposed(DisposeEvent e) {
				view.getSite().getPage().removeSelectionListener(view);
				ChangeTracker.removeListener(view);
				ActivationManager.getDefaultManager().removeActivationListener(view);

		}

}
