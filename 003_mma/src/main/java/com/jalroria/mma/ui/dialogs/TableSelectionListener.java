/*
 * Keeps the owner's selection field in step with the table viewer and refreshes the button states
 * on every selection change; the add, remove and move listeners act on that stored selection.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class TableSelectionListener implements ISelectionChangedListener {
	final TableEditDialog owner;

	TableSelectionListener(TableEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		owner.selection = event.getSelection();
		owner.updateButtons();
	}
}  // end class TableSelectionListener
