/*
 * Handles the browse button of a TextValueField. On selection it opens a DescriptionDialog seeded
 * with the field's current text, and when the dialog returns a different string it writes that
 * string back into the field and runs the field's update sequence.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Opens the browse dialog.
 * 
 */
class BrowseSelectionListener implements SelectionListener {

    final TextValueField owner;

    private final PropertyDefinition item;

    /**
     * Default constructor.
     * 
     * @param owner Associated attribute field.
     * @param property Edited property.
     */
    public BrowseSelectionListener(final TextValueField owner, PropertyDefinition property) {
        this.owner = owner;
        this.item = property;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
        // not used
    }

    public void widgetSelected(SelectionEvent event) {
        String previous = owner.textField.getText();
        final DescriptionDialog dialog = DescriptionDialog.create(owner.panel.getShell(), item, previous);
        dialog.open();
        // The dialog result is stored in the owner's currentValue and then compared with the text
        // that was shown when the dialog opened.
        owner.currentValue = dialog.getValue();
        // Nothing is pushed back when the string is unchanged, so closing the dialog without edits
        // does not notify, revalidate or refresh the field.
        if (!owner.currentValue.equals(previous)) {
            owner.textField.setText(owner.currentValue);
            owner.setValue(owner.currentValue);
            owner.notifyChanged();
            owner.updateDisplay();
            owner.validateValue();
            owner.refreshState();
        }
    }
}
