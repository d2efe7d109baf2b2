package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Iterator;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LinkSelectionListener implements SelectionListener {

  final NestedItemRow row;

  LinkSelectionListener(NestedItemRow row) {
    this.row = row;
  }

  /**
   * Notifies every item listener of the owner with the item stored on the clicked link. Data that
   * is not a Metaclass is ignored.
   */
  public void widgetSelected(SelectionEvent event) {
    for (Iterator iterator = row.owner.listeners.iterator(); iterator.hasNext();) {
      ModelListener listener = (ModelListener) iterator.next();
      if (event.widget.getData() instanceof Metaclass) {
        listener.refresh((Metaclass) event.widget.getData());
      }
    }
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }
}
