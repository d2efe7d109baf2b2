/*
 * Handles a click on a CheckBoxEditor's box: the new selection flows back through the editor, is
 * stored and committed, enablement is refreshed, and change listeners are told last.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CheckBoxSelectionListener implements SelectionListener {
	
	final CheckBoxEditor owner;

	CheckBoxSelectionListener(final CheckBoxEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.setValue(owner.getValue());
		owner.storeValue();
		owner.refreshEnablement();
		owner.commitValue();
		owner.fireChanged();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing
	}
	
}
