/*
 * Gives cell editors the model element stored under the table's first selected key, or null when
 * that value is not a model element.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;

import com.jalroria.mma.ui.celleditors.ElementSelectionProvider;

class SelectedElementSource implements ElementSelectionProvider {
  final PropertyValueDialog dialog;

  SelectedElementSource(PropertyValueDialog dialog) { this.dialog = dialog; }

  @Override
  public EModelElement getSelectedElement() {
    IStructuredSelection selection = (IStructuredSelection) dialog.tableViewer.getSelection();
    Object key = selection.getFirstElement();
    Object value = dialog.values.get(key);
    if (value instanceof EModelElement) {
      return (EModelElement) value;
    }
    return null;
  }
}
