/*
 * Double-click listener that runs the panel's open action on every double-click, whatever row or
 * event it came from.
 */
package com.jalroria.mma.ui.views.table;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class DoubleClickListener implements IDoubleClickListener {

  final ElementTablePanel view;

  DoubleClickListener( final ElementTablePanel view) {
    this.view = view;
  }

  public void doubleClick( final DoubleClickEvent event) {
    view.openAction.run();
  }
  
}
