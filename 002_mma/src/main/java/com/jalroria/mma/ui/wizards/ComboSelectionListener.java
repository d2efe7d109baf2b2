/*
 * Maps a pick in the top-element combo back to its Metaclass and pushes it to the owning page. The
 * list must keep the combo's order, because the combo's selection index is used directly as the
 * list index.
 */
package com.jalroria.mma.ui.wizards;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.jalroria.mma.data.definition.Metaclass;

class ComboSelectionListener extends SelectionAdapter {
	private final List items;
	ComboSelectionListener(TopElementPage owner2, List tops2) {
		owner = owner2;
		items = tops2;
	}

	final TopElementPage owner;
	public void widgetSelected(SelectionEvent e) {
		Metaclass candidate = (Metaclass) items.get(owner.kindCombo.getSelectionIndex());
		
		owner.selectedKind = candidate;
		owner.summaryTarget.setText(owner.guidance.metaClassPage(owner.selectedKind));
		owner.refreshSelection();
	}
}
