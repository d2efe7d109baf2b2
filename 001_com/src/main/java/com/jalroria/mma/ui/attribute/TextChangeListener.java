/*
 * On each text modification, and when refresh is called directly, stores the editor's value,
 * updates its state and then marks it initialized, so both paths leave the editor in the same
 * condition.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class TextChangeListener implements ModifyListener {

    final AttributeEditor attributeEditor;

	protected TextChangeListener(AttributeEditor editor) {
        this.attributeEditor = editor;
	}

	public void modifyText(ModifyEvent theEvent) {
        attributeEditor.storeValue();
        attributeEditor.updateState();
        attributeEditor.initialized = true;
	}

    public void refresh() {
        attributeEditor.storeValue();
        attributeEditor.updateState();
        attributeEditor.initialized = true;
	}
}
