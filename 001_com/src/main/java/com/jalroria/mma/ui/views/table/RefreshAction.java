/*
 * Toolbar action with a refresh icon and tooltip; running it asks the owning PropertyTableView to
 * refresh its content.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class RefreshAction extends Action {

  final PropertyTableView view;

  public RefreshAction(PropertyTableView view) {
    super();
    this.view = view;
    setImageDescriptor(ImageRegistry.getInstance().refreshIcon.getImageDescriptor());
    setToolTipText("Refresh");
  }

  public void run() {
    view.refreshContent();
  }

}
