package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Written from its callers (BrowseSelectionListener, FocusRefreshListener and its subclass
 * MultiValueEditor): an editor whose value is also edited as text in the property's edit dialog,
 * shown in a text field or, without one, as plain text.
 */
abstract class PickerEditor extends AttributeEditor {

	/** The field showing the value, or null where the value shows as plain text. */
	Text textField;

	/** The value as text where there is no text field. */
	String plainValue = "";

	protected PickerEditor(Composite parent, Color background, EditorState wrapper, EditContext modelContext,
			EditorListener listener) {
		super(parent, background, wrapper, modelContext, listener);
	}

	boolean usesTextField() {
		return textField != null && !textField.isDisposed();
	}

	/** Takes the text the edit dialog returned: into the field, else as the editor's value. */
	void applyValue(String text) {
		if (usesTextField()) {
			textField.setText(text);
		} else {
			plainValue = text;
			setValue(toValue(text));
		}
	}

	/** The value that a text stands for; the text itself unless a subclass parses it. */
	protected Object toValue(String text) {
		return text;
	}
}
