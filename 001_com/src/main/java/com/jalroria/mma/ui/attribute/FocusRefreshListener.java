/*
 * When a PickerEditor control gains focus, tells the listeners in the selected set which property
 * and indices are focused; losing focus does nothing.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusRefreshListener
    implements FocusListener {
  final PickerEditor owner;

  FocusRefreshListener(PickerEditor creator) {
    owner = creator;
  }

  public void focusGained(FocusEvent event) {
    new FocusUpdater(owner, owner.modelContext.getSelected()).fireFocusGained();
  }

  public void focusLost(FocusEvent event) {}
}
