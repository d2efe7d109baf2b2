package com.jalroria.mma.ui.common;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * If a checkbox is selected (checked), then its item is added to the selected
 * items. Otherwise, the item is removed. The selection listener is notified
 * afterwards.
 */
class CheckboxSelectionListener extends SelectionAdapter {

	/* The owner of this listener */
	final CheckboxItemSelector owner;

	/**
	 * Creates a new check box selection listener.
	 *
	 * @param owner The owner of this listener
	 */
	CheckboxSelectionListener(final CheckboxItemSelector owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(final SelectionEvent e) {
		final Button checkbox = (Button) e.getSource();
		final Metaclass item = (Metaclass) checkbox.getData();

		// Set semantics make a repeated add or remove harmless.
		if (checkbox.getSelection()) {
			owner.selectedItems.add(item);
		} else {
			owner.selectedItems.remove(item);
		}

		// The listener is optional. It receives the live set, not a copy.
		if (owner.selectionListener != null) {
			owner.selectionListener.onSelectionChanged(owner.selectedItems);
		}
	}
}
