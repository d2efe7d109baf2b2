/*
 * Gives the cell editors the element of the first selected row, cast to EModelElement without
 * unwrapping; an empty selection gives null.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.celleditors.ElementSource;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;

class SelectionProvider
  implements ElementSource
{
  final ItemTablePanel tableView_;

  SelectionProvider(ItemTablePanel panel)
  {
    this.tableView_ = panel; } 
  public EModelElement getSelectedItem() { return (EModelElement)((IStructuredSelection)this.tableView_.tableViewer.getSelection()).getFirstElement();
  }

}
