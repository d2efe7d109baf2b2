package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.ui.dialogs.EditPropertyDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Written from its caller (BrowsableTextEditor): the edit button of an element field opens the
 * property's text edit dialog on the field's text and applies a changed result, as
 * TextEditDialogListener does for plain text fields.
 */
class EditButtonListener implements SelectionListener {

	final BrowsableTextEditor owner;

	private final MetaProperty property;

	EditButtonListener(BrowsableTextEditor owner, MetaProperty property) {
		this.owner = owner;
		this.property = property;
	}

	public void widgetSelected(SelectionEvent e) {
		String currentValue = owner.text.getText();
		EditPropertyDialog dialog = EditPropertyDialog.create(property.getMetaclass(), currentValue);
		if (dialog.open() != Window.OK) {
			return;
		}
		String newValue = dialog.getValue();
		if (newValue != null && !newValue.equals(currentValue)) {
			// The field shows the result first; getValue reads the typed text from it.
			owner.text.setText(newValue);
			owner.storeValue();
			owner.updateState();
			owner.commitValue();
			owner.notifyListener();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
