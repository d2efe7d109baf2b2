package com.jalroria.mma.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpListener implements SelectionListener {
    final ItemSelectionDialog owner;
    /** The multi-value editor: there it swaps the selected value with the one above it. The selection then follows the moved value. */
    final PropertyValueDialog dialog;

    MoveUpListener(ItemSelectionDialog itemSelectionDialog) {
        this.owner = itemSelectionDialog;
        this.dialog = null;
    }

    MoveUpListener(PropertyValueDialog dialog) { this.owner = null; this.dialog = dialog; }

    public void widgetSelected(SelectionEvent selectionEvent) {
        if (dialog != null) {
      if (dialog.selection instanceof StructuredSelection) {
          int oldIndex = ((Integer) ((StructuredSelection) dialog.selection)
                  .getFirstElement()).intValue();
          // Row 0 cannot move up. Selecting 3 swaps keys 3 and 2 and then selects 2.
          if (oldIndex > 0) {
              Integer key = new Integer(oldIndex);
              Integer upperKey = new Integer(oldIndex - 1);
              Object value = dialog.values.get(key);
              Object upperValue = dialog.values.get(upperKey);
              dialog.values.put(key, upperValue);
              dialog.values.put(upperKey, value);
              dialog.tableViewer.refresh();
              dialog.tableViewer.setSelection(new StructuredSelection(
                      new Integer(oldIndex - 1)));
          }
      }
            return;
        }
        // Up is enabled only with a non-empty selection that has an item above it. So indexOf - 1
        // is at least 0 here.
        if (this.owner.upButton.getEnabled()) {
            List selectedItems = this.owner.visibleList.getSelectedItems();
            int indexOf = this.owner.visibleList.items.indexOf(selectedItems.get(0));
            int end = indexOf + selectedItems.size();
            // The item above the block moves to just after it. With a,b,c,d and b,c selected:
            // index 1, end 3, a is removed and reinserted at 2, giving b,c,a,d.
            String item = (String) this.owner.visibleList.items.get(indexOf - 1);
            this.owner.visibleList.items.remove(item);
            this.owner.visibleList.items.add(end - 1, item);
            this.owner.visibleList.viewer.refresh();
            // After refresh the moved block is selected again and scrolled into view.
            this.owner.visibleList.viewer.setSelection(new StructuredSelection(selectedItems), true);
            this.owner.updateResetButton();
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
