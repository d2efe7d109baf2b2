package com.jalroria.mma.ui.attr;

/**
 * Listener invoked whenever the user commits a new value inside an attribute
 * editor (typed text, combo selection, dialog result, etc.).
 */
public interface EditorValueListener {

	/**
	 * Called when the displayed value of {@code editor} has changed.
	 *
	 * @param editor
	 *            the field editor whose value is changed
	 */
	void onValueChanged(final MarkFieldEditor editor);
}
