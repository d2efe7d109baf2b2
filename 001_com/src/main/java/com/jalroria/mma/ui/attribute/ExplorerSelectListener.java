/*
 * Handles clicks on an ElementEditor's value link by asking the tool's UI access to select the
 * editor's current element in the explorer; a null element is ignored.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExplorerSelectListener
    implements SelectionListener {
  final ElementEditor owner;

  ExplorerSelectListener(ElementEditor creator) {
    owner = creator;
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (owner.element != null) {
      ToolAccessRegistry.getUIAccess().selectItemInExplorer(
          owner.element);
    }
  }
}
