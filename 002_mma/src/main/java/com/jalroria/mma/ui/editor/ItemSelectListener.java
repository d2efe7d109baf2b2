/*
 * Opens a description dialog for one property definition, seeded with the editor's current text,
 * and copies the dialog result back into the editor.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ItemSelectListener implements SelectionListener {

    private final PropertyDefinition item;

    final ElementValueEditor owner;

    public ItemSelectListener(ElementValueEditor owner, PropertyDefinition item) {
        this.owner = owner;
        this.item = item;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // no default selection
    }

    public void widgetSelected(SelectionEvent e) {
        String oldValue = owner.valueText.getText();
        DescriptionDialog dialog = DescriptionDialog.create(CommonUi.getActiveShell2(), 
                item, oldValue);
        dialog.open();
        // The text is overwritten with whatever the dialog returns. Only a result that differs
        // from the text before opening is stored, committed and announced to listeners.
        owner.valueText.setText(dialog.getValue());
        if (!owner.valueText.getText().equals(oldValue)) {
            owner.setValueInternal(dialog.getValue());
            owner.storeValue();
            owner.refreshState();
            owner.commitValue();
            owner.fireChanged();
        }
    }

}
