/*
 * Opens two non-blocking dialogs for the name property and edits the first text field found in
 * each shell. The first is confirmed through okPressed; the second is closed without it.
 */
package com.jalroria.mma.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * 001's property text dialog: it opens on the current value, OK gives the edited text, and closing
 * without OK keeps the value it was given.
 */
class EditPropertyDialogTest {

	@Test
	void okGivesTheEditedTextAndClosingKeepsTheValue() {
		EditPropertyDialog dialog = EditPropertyDialog.create(UmlMarkRegistry.nameProperty, "Order");
		dialog.setBlockOnOpen(false);
		dialog.open();
		Text text = findText(dialog.getShell());
		assertEquals("Order", text.getText());
		text.setText("Invoice");
		// okPressed is called directly, as a press of OK would; getValue then holds the edited
		// text.
		dialog.okPressed();
		assertEquals("Invoice", dialog.getValue());

		EditPropertyDialog closed = EditPropertyDialog.create(UmlMarkRegistry.nameProperty, "Order");
		closed.setBlockOnOpen(false);
		closed.open();
		findText(closed.getShell()).setText("Invoice");
		// Closing without OK must leave Order although the field now reads Invoice.
		closed.close();
		assertEquals("Order", closed.getValue());
	}

	/**
	 * Depth-first search from the shell that returns the first Text found, or null when there is
	 * none; with several fields only the first is reached.
	 */
	private static Text findText(Control control) {
		if (control instanceof Text) {
			return (Text) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Text found = findText(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
