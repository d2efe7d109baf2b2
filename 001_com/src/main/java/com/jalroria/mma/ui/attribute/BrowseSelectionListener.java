package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.ui.dialogs.EditPropertyDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BrowseSelectionListener
    implements SelectionListener {
  final PickerEditor owner;
  BrowseSelectionListener(PickerEditor creator) {
    owner = creator;
  }

  /**
   * Opens the edit dialog seeded from the text field or the plain value. A return of OK is taken as
   * confirmation. Text-field editors then regain focus, while others refresh and fire a change
   * only if the value differs.
   */
  public void widgetSelected(SelectionEvent event) {
    String value;
    if (owner.usesTextField()) {
      value = owner.textField.getText();
    } else {
      value = owner.plainValue;
    }
    EditPropertyDialog dialog = EditPropertyDialog.create(owner.wrapper
        .getAttribute().getMetaclass(), value);
    if (dialog.open() == Window.OK) {
      owner.applyValue(dialog.getValue());
      if (owner.usesTextField()) {
        owner.textField.setFocus();
      } else {
        if (!value.equals(dialog.getValue())) {
          new TextChangeListener(owner)
              .refresh();
          new FocusUpdater(owner, owner.modelContext
              .getSelected())
              .fireValueChanged(owner.feature);
        }
      }
    }
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }
}
