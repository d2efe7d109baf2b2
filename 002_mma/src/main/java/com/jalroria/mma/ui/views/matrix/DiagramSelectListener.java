/*
 * Menu-item listener for the single "Show in Diagram Editor" item. On selection it sends the
 * stored element's view, as a singleton set, to selectInDiagramEditor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.relation.ViewHolder;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Collections;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DiagramSelectListener extends SelectionAdapter {

  DiagramSelectListener(final MatrixContextMenu owner, final EModelElement element) {
    this.owner = owner;
    this.element = element;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    // The stored element must be a ViewHolder; any other element makes this cast throw
    // ClassCastException when the item is clicked.
    ToolAccessRegistry.getUIAccess().selectInDiagramEditor(Collections.singleton(((ViewHolder) element).getView()));
  }

  final MatrixContextMenu owner;
  private final EModelElement element;
}
