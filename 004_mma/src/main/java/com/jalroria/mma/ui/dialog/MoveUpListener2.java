package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Swaps the selected value with the one above it. The selection then follows the moved value.
 */
class MoveUpListener2 implements SelectionListener {
  final PropertyValueDialog dialog;

  MoveUpListener2(PropertyValueDialog dialog) { this.dialog = dialog; }

  public void widgetSelected(SelectionEvent evt) {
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
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
