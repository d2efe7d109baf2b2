package com.jalroria.mma.ui.actions.matrix;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Written from its caller, {@link CheckboxOption}: keeps the option's state in step with its
 * check box.
 */
class SelectionToggleListener extends SelectionAdapter {

	private final CheckboxOption option;

	SelectionToggleListener(CheckboxOption option) {
		this.option = option;
	}

	public void widgetSelected(SelectionEvent event) {
		option.selected = ((Button) event.widget).getSelection();
	}
}
