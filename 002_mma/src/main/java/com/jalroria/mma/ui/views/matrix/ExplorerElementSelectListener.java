/*
 * Menu-item listener for one entry of the explorer submenu; addExplorerItem creates one per listed
 * element. On selection it asks the UI access object to select the stored element in the explorer,
 * with true as the flag.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplorerElementSelectListener extends SelectionAdapter {

  ExplorerElementSelectListener(final MatrixContextMenu owner, final EModelElement element) {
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
