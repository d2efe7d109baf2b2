package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This Listener extension is intended to refresh the wizard display whenever
 * a new top element has been selected.
 * <p>
 * We also update the description area with guidance information for this top
 * element.
 */
class TopElementSelectionListener
extends SelectionAdapter
{
	private final List kinds;
	final TopElementPage owner;

	TopElementSelectionListener(TopElementPage owner, List acceptedKinds) {
		this.owner = owner;
		this.kinds = acceptedKinds;
	}

	public void widgetSelected(SelectionEvent e) {
		// Relies on the combo items being in the same order as kinds, which setVisible guarantees.
		owner.selectedKind = (Metaclass) kinds.get(owner.kindCombo.getSelectionIndex());
		owner.summaryTarget.setText(owner.guidance.metaClassPage(owner.selectedKind));
		// Swaps in a new wizard node for the chosen kind and clears the error.
		owner.refreshSelection();
	}
}
