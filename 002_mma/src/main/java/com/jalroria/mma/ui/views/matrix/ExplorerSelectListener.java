/*
 * Menu-item listener for the plain explorer item. addExplorerSubmenu uses it when the sorted,
 * expanded set holds exactly one element. Clicking calls selectItemInExplorer with that element
 * and true.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplorerSelectListener extends SelectionAdapter {

  ExplorerSelectListener(final MatrixContextMenu owner, final EModelElement element) {
    this.owner = owner;
    this.element = element;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    ToolAccessRegistry.getUIAccess().selectItemInExplorer(element, true);
  }

  final MatrixContextMenu owner;
  private final EModelElement element;
}
