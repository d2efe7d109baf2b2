/*
 * Removes the value in the selected row and closes the gap so keys stay consecutive from 0, then
 * refreshes the table, reselects a row and updates the buttons.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoveButtonListener implements SelectionListener {

  final PropertyValueDialog dialog;

  RemoveButtonListener(PropertyValueDialog dialog) { this.dialog = dialog; }

  public void widgetSelected(SelectionEvent e) {
        if (dialog.selection instanceof StructuredSelection) {
            Integer key = (Integer) ((StructuredSelection) dialog.selection)
                    .getFirstElement();
            // Each later value moves down one key: with size 4 and key 1 removed, key 2 goes to 1
            // and key 3 goes to 2, then the now duplicate top key 3 is deleted.
            for (int i = key.intValue(); i < dialog.values.size() - 1; i++) {
                Integer curKey = new Integer(i);
                Integer nextKey = new Integer(i + 1);
                Object nextValue = dialog.values.get(nextKey);
                dialog.values.put(curKey, nextValue);
            }
            Integer keyToDelete = new Integer(dialog.values.size() - 1);
            dialog.values.remove(keyToDelete);
            dialog.tableViewer.refresh();
            // When the removed row was the last one, its index now equals the new size, so the row
            // before it is selected.
            if (key.intValue() == dialog.values.size()) {
                dialog.tableViewer.setSelection(new StructuredSelection(
                        new Integer(key.intValue() - 1)));
            }
            else {
                dialog.tableViewer.setSelection(new StructuredSelection(key));
            }
        }
        dialog.updateButtons();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
