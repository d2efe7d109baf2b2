package com.jalroria.mma.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveDownListener implements SelectionListener {
    final ItemSelectionDialog owner;
    /** The multi-value editor: there it swaps the selected value with the one below it. The selection then follows the moved value. */
    final PropertyValueDialog dialog;

    MoveDownListener(ItemSelectionDialog itemSelectionDialog) {
        this.owner = itemSelectionDialog;
        this.dialog = null;
    }

    MoveDownListener(PropertyValueDialog dialog) { this.owner = null; this.dialog = dialog; }

    public void widgetSelected(SelectionEvent selectionEvent) {
        if (dialog != null) {
      if (dialog.selection instanceof StructuredSelection) {
          int oldIndex = ((Integer) ((StructuredSelection) dialog.selection)
                  .getFirstElement()).intValue();
          // The last row (size-1) cannot move down. With size 4, selecting 2 swaps keys 2 and 3.
          if (oldIndex < dialog.values.size() - 1) {
              Integer key = new Integer(oldIndex);
              Integer lowerKey = new Integer(oldIndex + 1);
              Object value = dialog.values.get(key);
              Object lowerValue = dialog.values.get(lowerKey);
              dialog.values.put(key, lowerValue);
              dialog.values.put(lowerKey, value);
              dialog.tableViewer.refresh();
              dialog.tableViewer.setSelection(new StructuredSelection(
                      new Integer(oldIndex + 1)));
          }
      }
            return;
        }
        // Down is enabled only when an item exists below the selected block, so index end is in
        // range.
        if (this.owner.downButton.getEnabled()) {
            List selectedItems = this.owner.visibleList.getSelectedItems();
            int indexOf = this.owner.visibleList.items.indexOf(selectedItems.get(0));
            int end = indexOf + selectedItems.size();
            // The item below the block moves to the block's start. With a,b,c,d and b,c selected:
            // index 1, end 3, d is removed and reinserted at 1, giving a,d,b,c.
            String item = (String) this.owner.visibleList.items.get(end);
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
