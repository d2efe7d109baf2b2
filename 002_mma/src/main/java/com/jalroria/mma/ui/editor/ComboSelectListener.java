/*
 * Handles a combo selection by rewriting the combo text from the editor's resolved value. It then
 * stores the value, refreshes state, commits and notifies listeners, in that order. Default
 * selection does nothing.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ComboSelectListener implements SelectionListener {

  final ComboValueEditor owner;
  
  ComboSelectListener(ComboValueEditor editor) {
    owner = editor;
  }

  public void widgetSelected(SelectionEvent e) {
    owner.combo.setText(ModelElementAccess.toDisplayString(owner.getValue()));
    owner.storeValue();
    owner.refreshState();
    owner.commitValue();
    owner.fireChanged();
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

}
