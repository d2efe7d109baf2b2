/*
 * When the view's widget is disposed, the view is removed as a listener from the workbench page's
 * selection events and from the activation manager, so neither calls it again.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.engine.binding.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewDisposeListener implements DisposeListener {

  final PropertyTableView view;

  ViewDisposeListener( final PropertyTableView view) {
    this.view = view;
  }

  public void widgetDisposed( final DisposeEvent e) {
    view.getSite().getPage().removeSelectionListener( view);
    ActivationManager.getDefaultManager().removeActivationListener( view);
  }
  
}
