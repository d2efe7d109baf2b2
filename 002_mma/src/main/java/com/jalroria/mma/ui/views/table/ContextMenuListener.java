/*
 * Popup menu listener that runs the inherited MenuShowListener handling first, then lets the panel
 * add its selection-dependent entries.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.actions.MenuShowListener;

import org.eclipse.jface.action.IMenuManager;

class ContextMenuListener extends MenuShowListener
{
  final ItemTablePanel tableView_;

  ContextMenuListener(ItemTablePanel panel)
  {
    this.tableView_ = panel;
  }

  public void menuAboutToShow(IMenuManager manager) {
    super.menuAboutToShow(manager);
    this.tableView_.fillContextMenu(manager);
  }
}
