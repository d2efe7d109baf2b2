package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Opens a text editor dialog for the text of a text value editor.
 */
class TextEditListener implements SelectionListener {

	/**
	 * Listen to the edit button of a text value editor.
	 * @param editor The text value editor
	 * @param input The mark of the edited value
	 */
	public TextEditListener(TextValueEditor editor, PropertyDefinition input) {
		this.editor = editor;
		this.input = input;
	}

	/**
	 * Ignored.
	 * @param e Event (ignored)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Opens the text editor and stores the edited text if it changed.
	 * @param e Event (ignored)
	 */
	public void widgetSelected(SelectionEvent e) {
		// Captured before the dialog so that a change can be detected.
		String uneditedText = this.editor.textField.getText();

		DescriptionDialog dialog = DescriptionDialog.create(CommonUi.getActiveShell2(), this.input, uneditedText);
		dialog.open();
		this.editor.editedText = dialog.getValue();

		// Unchanged text is neither stored nor announced.
		if (!this.editor.editedText.equals(uneditedText)) {
			// setValue writes the same text again after converting it with asText.
			this.editor.textField.setText(this.editor.editedText);
			this.editor.setValue(this.editor.editedText);
			this.editor.storeValue();
			this.editor.refreshEnablement();
			this.editor.commitValue();
			this.editor.fireChanged();
		}
	}

	private final PropertyDefinition input;
	final TextValueEditor editor;
}
