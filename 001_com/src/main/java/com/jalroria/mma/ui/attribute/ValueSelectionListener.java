/*
 * Pushes a checkbox editor's current value through its set, store, update, commit and notify steps
 * whenever a selection event arrives.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ValueSelectionListener implements SelectionListener {
	final CheckBoxEditor valueEditor;

	ValueSelectionListener(CheckBoxEditor valueEditor) {
		this.valueEditor = valueEditor;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		Object v = valueEditor.getValue();
		// The value read just above is written back unchanged before storing.
		valueEditor.setValue(v);
		valueEditor.storeValue();
		valueEditor.updateState();
		valueEditor.commitValue();
		valueEditor.notifyListener();
	}
}
