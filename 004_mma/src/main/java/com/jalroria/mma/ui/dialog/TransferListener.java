package com.jalroria.mma.ui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Moves the selected strings of source to the end of target, keeping their selection order.
 */
class TransferListener extends SelectionAdapter {
    private SelectionList source;
    private SelectionList target;
    final ItemSelectionDialog owner;

    public TransferListener(ItemSelectionDialog itemSelectionDialog, SelectionList selectionList, SelectionList selectionList2) {
        this.owner = itemSelectionDialog;
        this.source = selectionList;
        this.target = selectionList2;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        if (this.source.selection instanceof StructuredSelection) {
            List list = ((StructuredSelection) this.source.selection).toList();
            ArrayList arrayList = new ArrayList();
            for (Object obj : list) {
                // Non-String entries are left where they are.
                if (obj instanceof String) {
                    String str = (String) obj;
                    this.target.items.add(str);
                    this.source.items.remove(str);
                    arrayList.add(str);
                }
            }
            this.source.viewer.refresh();
            this.target.viewer.refresh();
            // Selecting the moved items in target clears the source selection through
            // ListChangeListener.
            this.target.selectItems(arrayList);
            this.owner.updateResetButton();
        }
        // Buttons are refreshed even when the source has no structured selection.
        this.owner.updateButtons();
    }
}
