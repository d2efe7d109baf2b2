/*
 * Opens a single-choice dialog over the editor's choices when the browse button is pressed, and
 * pushes a changed selection through the editor's update steps.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.ui.dialogs.SingleChoiceDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ChoiceDialogListener implements SelectionListener {
    
    final ChoiceEditor editor;

    ChoiceDialogListener(final ChoiceEditor editorArg) {
        this.editor = editorArg;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        String oldText = editor.text.getText();

        SingleChoiceDialog dialog = new SingleChoiceDialog(editor.composite.getShell(), "Property Value Selection", "Select a value for the "
                + editor.wrapper.getProperty().getName() + " property", editor.choices, "");
        String newText;
        newText = dialog.getSelectedValue();
        // A null result is treated as no selection. Choosing the value already shown also skips
        // the update chain.
        if (newText != null && !newText.equals(oldText)) {
            // setValue puts the choice into the text first; the remaining calls follow the same
            // order as the other dialog listeners in this package.
            editor.setValue(newText);
            editor.storeValue();
            editor.updateState();
            editor.commitValue();
            editor.notifyListener();
        }
    }

}
