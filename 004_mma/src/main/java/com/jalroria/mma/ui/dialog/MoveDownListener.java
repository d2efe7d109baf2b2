package com.jalroria.mma.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveDownListener implements SelectionListener {
    final ItemSelectionDialog owner;

    MoveDownListener(ItemSelectionDialog itemSelectionDialog) {
        this.owner = itemSelectionDialog;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        // Down is enabled only when an item exists below the selected block, so index size is in
        // range.
        if (this.owner.downButton.getEnabled()) {
            List selectedItems = this.owner.visibleList.getSelectedItems();
            int indexOf = this.owner.visibleList.items.indexOf(selectedItems.get(0));
            int size = indexOf + selectedItems.size();
            // The item below the block moves to the block's start. With a,b,c,d and b,c selected:
            // index 1, size 3, d is removed and reinserted at 1, giving a,d,b,c.
            String item = (String) this.owner.visibleList.items.get(size);
            this.owner.visibleList.items.remove(item);
            this.owner.visibleList.items.add(indexOf, item);
            this.owner.visibleList.viewer.refresh();
            // After refresh the moved block is selected again and scrolled into view.
            this.owner.visibleList.viewer.setSelection(new StructuredSelection(selectedItems), true);
            this.owner.updateResetButton();
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
