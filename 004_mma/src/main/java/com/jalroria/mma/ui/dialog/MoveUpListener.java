package com.jalroria.mma.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpListener implements SelectionListener {
    final ItemSelectionDialog owner;

    MoveUpListener(ItemSelectionDialog itemSelectionDialog) {
        this.owner = itemSelectionDialog;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        // Up is enabled only with a non-empty selection that has an item above it. So indexOf - 1
        // is at least 0 here.
        if (this.owner.upButton.getEnabled()) {
            List selectedItems = this.owner.visibleList.getSelectedItems();
            int indexOf = this.owner.visibleList.items.indexOf(selectedItems.get(0));
            int size = indexOf + selectedItems.size();
            // The item above the block moves to just after it. With a,b,c,d and b,c selected:
            // index 1, size 3, a is removed and reinserted at 2, giving b,c,a,d.
            String item = (String) this.owner.visibleList.items.get(indexOf - 1);
            this.owner.visibleList.items.remove(item);
            this.owner.visibleList.items.add(size - 1, item);
            this.owner.visibleList.viewer.refresh();
            // After refresh the moved block is selected again and scrolled into view.
            this.owner.visibleList.viewer.setSelection(new StructuredSelection(selectedItems), true);
            this.owner.updateResetButton();
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
