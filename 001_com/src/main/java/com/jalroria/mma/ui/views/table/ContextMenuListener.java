/*
 * Menu listener that passes each about-to-show event to the property table section, which fills
 * the menu at that moment.
 */
package com.jalroria.mma.ui.views.table;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ContextMenuListener implements IMenuListener {

  final PropertyTableSection view;

  ContextMenuListener( final PropertyTableSection view) {
    this.view = view;
  }
  public void menuAboutToShow( final IMenuManager manager) {
    view.fillContextMenu( manager);
  }
  
}
