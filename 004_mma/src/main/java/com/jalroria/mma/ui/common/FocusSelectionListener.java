/*
 * When a row's check-button gains focus, the Metaclass stored as the widget's data is passed to
 * every ModelListener on the row's owning composite; losing focus does nothing.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Iterator;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusSelectionListener implements FocusListener {

  final NestedItemRow row;

  FocusSelectionListener(NestedItemRow row) {
    this.row = row;
  }

  public void focusGained(FocusEvent event) {
    for (Iterator iterator = row.owner.listeners.iterator(); iterator.hasNext();) {
      ModelListener listener = (ModelListener) iterator.next();
      // Widget data that is not a Metaclass is skipped, so no listener is called for that event.
      if (event.widget.getData() instanceof Metaclass) {
        listener.refresh((Metaclass) event.widget.getData());
      }
    }
  }

  public void focusLost(FocusEvent event) {
  }
}
