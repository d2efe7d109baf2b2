/*
 * Empties a browsable text editor's value and pushes the change through the editor's store,
 * update, commit and notify steps.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearSelectionListener implements SelectionListener {
	final BrowsableTextEditor editor;
	
	ClearSelectionListener(BrowsableTextEditor editor) {
		this.editor = editor;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// The choose dialogs receive currentElement, so it is cleared too.
		editor.currentElement = null;
		editor.setValue(null);
		editor.storeValue();
		editor.updateState();
		editor.commitValue();
		editor.notifyListener();
	}
}
