/*
 * Action that asks the tool's UI access to select the section's first selected element in the
 * explorer.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.action.Action;

class SelectInExplorerAction extends Action {

  final PropertyTableSection view;

  SelectInExplorerAction( final PropertyTableSection view) {
    this.view = view;
  }

  @Override
  public void run() {
    ToolAccessRegistry.getUIAccess().selectItemInExplorer( view.getFirstSelected());
  }
  
}
