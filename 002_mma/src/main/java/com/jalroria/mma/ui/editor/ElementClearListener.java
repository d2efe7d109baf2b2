/*
 * Clears the element editor when its button is pressed. The picked element and the text are
 * emptied, then the value is stored, state is refreshed, the value is committed and change
 * listeners are notified.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ElementClearListener implements SelectionListener {

  final ElementValueEditor owner;
  
  ElementClearListener(ElementValueEditor editor) {
    owner = editor;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  public void widgetSelected(SelectionEvent e) {
    owner.element = null;
    owner.setValueInternal(null);
    owner.storeValue();
    owner.refreshState();
    owner.commitValue();
    owner.fireChanged();
  }

}
