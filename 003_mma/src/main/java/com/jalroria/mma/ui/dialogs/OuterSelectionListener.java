/*
 * Stores the viewer's current selection in the owner, where the row button listeners read it, and
 * recomputes the owner's button states.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class OuterSelectionListener implements ISelectionChangedListener {
	final TableEditDialog owner;
	
	OuterSelectionListener(TableEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		owner.selection = event.getSelection();
		owner.updateButtons();
	}
}
