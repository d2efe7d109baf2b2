/*
 * Handles the Add button of the property value dialog by getting a new value, inserting it into
 * the dialog's values map and selecting the new row. The value is what the property resolves to;
 * if that is null, item-typed marks get it from an element chooser and other types get the model
 * element's default. The map is keyed by consecutive Integer row indices from 0, and the table
 * shows those keys as rows. A non-empty structured selection inserts after the selected row and
 * moves later entries up one key; otherwise the value goes after the last key.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.dialogs.ElementChooser;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

class AddButtonListener implements SelectionListener {

    final PropertyValueDialog dialog;

    AddButtonListener(PropertyValueDialog dialog) { this.dialog = dialog; }

    public void widgetSelected(SelectionEvent evt) {
        MarkKind fieldName = dialog.property.getMarkKind();
        Metaclass contextItem = dialog.property.getMetaclass();
        MarkType fieldType = fieldName.getType();
        Object element = dialog.property.resolveValue(true);
        if (element == null) {
            if (MarkType.ITEM.equals(fieldType)) {

                Shell parent = dialog.getShell();

                ElementChooser createDialog = null;

                createDialog = new ElementChooser(parent, dialog.service,
                        contextItem, fieldName, dialog.modelElement,
                        dialog.accessor, null, true, null);

                if (createDialog.isConfirmed()) {
                    return;
                }
                element = createDialog.getResult();
            } else {
                // Marks of any type other than ITEM get the model element's default value instead
                // of opening the chooser.
                element = ModelElementHelper.getDefaultValue(dialog.modelElement);
            }
        }
        if (dialog.selection instanceof StructuredSelection) {
            int insertIndex;
            // An empty selection inserts at index 0; otherwise the value goes after the selected
            // row, so selecting row 2 gives insertIndex 3.
            if (((StructuredSelection) dialog.selection).isEmpty()) {
                insertIndex = 0;
            } else {
                insertIndex = ((Integer) ((StructuredSelection) dialog.selection)
                        .getFirstElement()).intValue() + 1;
            }
            // shift the following values one position down
            int currentSize = dialog.values.size();
            // The loop walks from the top down so each value is copied before its key is
            // overwritten: with size 5 and insertIndex 3, key 4 goes to 5, then key 3 goes to 4,
            // and key 3 is then free.
            for (int i = currentSize; i > insertIndex; i--) {
                Integer newKey = new Integer(i);
                Integer oldKey = new Integer(i - 1);
                Object oldValue = dialog.values.get(oldKey);
                dialog.values.put(newKey, oldValue);
            }
            Integer key = new Integer(insertIndex);

            dialog.values.put(key, element);
            dialog.tableViewer.refresh();
            dialog.tableViewer.setSelection(new StructuredSelection(new Integer(
                    insertIndex)));
        } else {
            // Without a structured selection the value is appended under the key equal to the
            // current size, one past the last index.
            Integer key = new Integer(dialog.values.size());

            dialog.values.put(key, element);
            dialog.tableViewer.refresh();
            dialog.tableViewer.setSelection(new StructuredSelection(new Integer(
                    dialog.values.size() - 1)));
        }
        dialog.updateButtons();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
