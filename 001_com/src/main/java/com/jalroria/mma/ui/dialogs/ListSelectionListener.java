package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Called when a selection occurs in the list used in the dialog.
 */
class ListSelectionListener implements ISelectionChangedListener {

	final InstanceTableDialog dialog;

	ListSelectionListener(InstanceTableDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Notifies that the selection has changed.
	 * @param event event object describing the change
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The selection is stored before updateButtons, because the button state and the delete
		// and move listeners read it.
		dialog.selection = event.getSelection();
		dialog.updateButtons();
	}
}
