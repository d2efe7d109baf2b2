/*
 * Menu-item listener for one diagram node in the "Show in Diagram Editor" submenu. On selection it
 * wraps the node's view in a singleton set and passes it to selectInDiagramEditor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.relation.ViewHolder;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Collections;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DiagramNodeSelectListener extends SelectionAdapter {

  DiagramNodeSelectListener(final MatrixContextMenu owner, final ViewHolder node) {
    this.owner = owner;
    this.node = node;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    // getView() is read when the item is clicked, not when the menu is built.
    ToolAccessRegistry.getUIAccess().selectInDiagramEditor(Collections.singleton(node.getView()));
  }

  final MatrixContextMenu owner;
  private final ViewHolder node;
}
