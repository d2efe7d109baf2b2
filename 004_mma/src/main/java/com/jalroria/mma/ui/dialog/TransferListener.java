/*
 * Moves the selected strings of one SelectionList to the end of another. The same class serves
 * both the > and < buttons, with source and target swapped.
 */
package com.jalroria.mma.ui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TransferListener extends SelectionAdapter {
    private SelectionList source;
    private SelectionList target;
    final ItemSelectionDialog owner;

    public TransferListener(ItemSelectionDialog itemSelectionDialog, SelectionList source, SelectionList target) {
        this.owner = itemSelectionDialog;
        this.source = source;
        this.target = target;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        if (this.source.selection instanceof StructuredSelection) {
            List selected = ((StructuredSelection) this.source.selection).toList();
            ArrayList moved = new ArrayList();
            // Each string is appended to the target and its first occurrence is removed from the
            // source; non-strings are skipped. With available x,y,z, visible a and y selected, the
            // result is available x,z and visible a,y.
            for (Object element : selected) {
                if (element instanceof String) {
                    String item = (String) element;
                    this.target.items.add(item);
                    this.source.items.remove(item);
                    moved.add(item);
                }
            }
            this.source.viewer.refresh();
            this.target.viewer.refresh();
            // Selecting the moved items in the target makes the target's listener clear the
            // source's selection.
            this.target.selectItems(moved);
            this.owner.updateResetButton();
        }
        // Buttons are refreshed even when no selection was recorded.
        this.owner.updateButtons();
    }
}
