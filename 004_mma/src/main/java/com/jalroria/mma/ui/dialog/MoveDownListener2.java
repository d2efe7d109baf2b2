package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Swaps the selected value with the one below it. The selection then follows the moved value.
 */
class MoveDownListener2 implements SelectionListener {
  final PropertyValueDialog dialog;

  MoveDownListener2(PropertyValueDialog dialog) { this.dialog = dialog; }

  public void widgetSelected(SelectionEvent evt) {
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
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
