/*
 * Asks the tool adapter UI access to select, in the explorer, the panel's first selected row
 * unwrapped to its model element.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

import org.eclipse.jface.action.Action;

class SelectInExplorerAction extends Action
{
  final ItemTablePanel tableView_;

  SelectInExplorerAction(ItemTablePanel panel)
  {
    this.tableView_ = panel;
  }

  public void run() {
    ToolAdapterRegistry.getUIAccess().selectItemInExplorer(this.tableView_.getSelectedItem(), false);
  }
}
