/*
 * Opens a string list dialog over the editor's sorted choices, with the prompt naming the mark
 * kind's label. A new selection is pushed through the editor's set, store, refresh, commit and
 * notify steps.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.ui.selection.StringListDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnumSelectListener implements SelectionListener {

  final EnumValueEditor owner;
  
  EnumSelectListener(EnumValueEditor editor) {
    owner = editor;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  public void widgetSelected(SelectionEvent e) {
    String oldValue = owner.valueText.getText();
    StringListDialog dialog = new StringListDialog(owner.container.getShell(), owner.item, 
      "Edit Property Value", "Select the " + owner.owner.getMarkKind().getLabel() + " property value", owner.choices, "");
    String value = dialog.getSelectedValue();
    // A null result, or the value already shown, changes nothing and fires no event.
    if (value != null && !value.equals(oldValue)) {
      owner.setValueInternal(value);
      owner.storeValue();
      owner.refreshState();
      owner.commitValue();
      owner.fireChanged();
    }
  }

}
