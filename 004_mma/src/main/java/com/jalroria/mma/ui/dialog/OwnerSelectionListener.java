/*
 * Passes each viewer selection change to the owning dialog as a list, then recomputes the dialog's
 * status.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class OwnerSelectionListener implements ISelectionChangedListener {
	final ElementDialogHost owner;
	OwnerSelectionListener(ElementDialogHost owner) {
		this.owner = owner;
	}
	/**
	 * Passes the selected elements to the dialog and updates its status.
	 */
	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
			// The cast expects a structured selection; any other kind throws ClassCastException.
			final IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();			
			owner.setSelectedElements(selection.toList());
			// Runs after the elements are set so the status reflects the new selection.
			owner.updateStatus();
	}
}
