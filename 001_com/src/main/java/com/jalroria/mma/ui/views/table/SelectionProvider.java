/*
 * Returns the first element of the table viewer's current selection as a model element; an empty
 * structured selection yields null.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.celleditors.ElementSelectionProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;

class SelectionProvider implements ElementSelectionProvider {

  final ElementTablePanel view;

  SelectionProvider( final ElementTablePanel view) {
    this.view = view;
  }

  @Override
  public EModelElement getSelectedElement() {
    return (EModelElement) ((IStructuredSelection) view.viewer.getSelection()).getFirstElement();
  }
  
}
