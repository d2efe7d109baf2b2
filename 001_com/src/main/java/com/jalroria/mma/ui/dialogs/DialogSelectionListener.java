package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Called when a selection event occurs in the list used in the dialog.
 */
class DialogSelectionListener implements ISelectionChangedListener {

	final ListPanel dialog;

	DialogSelectionListener(ListPanel dialog) {
		this.dialog = dialog;
	}

	/**
	 * Notifies that the selection has changed.
	 * @param event event object describing the change
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The selection is stored before the owner refreshes its buttons, because their enablement
		// depends on it.
		dialog.selection = event.getSelection();
		dialog.owner.updateButtons();
	}
}
