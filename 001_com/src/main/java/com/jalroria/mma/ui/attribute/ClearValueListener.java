/*
 * Clears an element editor when its widget is selected: it drops the editor's element and shown
 * value, then stores, updates state, commits and notifies, in that order. Default selection does
 * nothing.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearValueListener implements SelectionListener {

    final ElementEditor elementEditor;

    ClearValueListener(ElementEditor elementEditor) {
        this.elementEditor = elementEditor;
	}

	public void widgetDefaultSelected(SelectionEvent theEvent) {
		// Not used
	}

	public void widgetSelected(SelectionEvent theEvent) {
        elementEditor.element = null;
        elementEditor.setValue(null);
        elementEditor.storeValue();
        elementEditor.updateState();
        elementEditor.commitValue();
        elementEditor.notifyListener();
	}
}
