/*
 * Opens an edit dialog seeded with the owner's current text. When the dialog returns a different
 * string, it writes that string into the text and runs the owner's store, state, commit and notify
 * steps.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.ui.dialogs.EditPropertyDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TextEditDialogListener implements SelectionListener {

    private final MetaProperty property;
    final TextFieldEditor owner;

    public TextEditDialogListener(final TextFieldEditor ownerArg, final MetaProperty propertyArg) {
        this.owner = ownerArg;
        this.property = propertyArg;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        String currentValue = owner.text.getText();
        EditPropertyDialog editDialog = EditPropertyDialog.create(property.getMetaclass(), currentValue);
        editDialog.open();
        // The dialog result is stored on the owner's pendingValue field, which the owner shares
        // with this listener.
        owner.pendingValue = editDialog.getValue();
        // A result equal to the current text skips every update.
        if (!owner.pendingValue.equals(currentValue)) {
            // The text is set directly and again through setValue before the value is stored and
            // committed.
            owner.text.setText(owner.pendingValue);
            owner.setValue(owner.pendingValue);
            owner.storeValue();
            owner.updateState();
            owner.commitValue();
            owner.notifyListener();
        }
    }

}
