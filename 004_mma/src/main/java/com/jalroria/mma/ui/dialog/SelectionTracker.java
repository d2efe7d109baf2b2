/*
 * Records the table's current selection in dialog.selection, where the add and remove listeners
 * read it, then refreshes the button states.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionTracker implements ISelectionChangedListener {
  final PropertyValueDialog dialog;

  SelectionTracker(PropertyValueDialog dialog) { this.dialog = dialog; }

  @Override
  public void selectionChanged(SelectionChangedEvent evt) {
      dialog.selection = evt.getSelection();
      dialog.updateButtons();
  }
}
