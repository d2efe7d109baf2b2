/*
 * Handles a combo selection by showing the editor's value as display text, then storing it,
 * updating state, committing and notifying listeners, in that order, on the owning ComboEditor.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ComboSelectionListener
    implements SelectionListener {
  final ComboEditor owner;
  ComboSelectionListener(ComboEditor creator) {
    owner = creator;
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {}

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.combo.setText(ModelElementAccess.toDisplayString(owner.getValue()));
    owner.storeValue();
    owner.updateState();
    owner.commitValue();
    owner.notifyListener();
  }
}
