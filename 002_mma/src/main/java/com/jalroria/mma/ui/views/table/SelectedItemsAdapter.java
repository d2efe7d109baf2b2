/*
 * Presents a fixed set of selected elements as an IItemSelection. getSelectedItems returns the
 * given set itself, every view, diagram, source and target query yields null, and addToDiagram
 * yields false.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;

class SelectedItemsAdapter
  implements IItemSelection
{
  final ElementTablePanel tableView_;
  private final Set selection;

  SelectedItemsAdapter(ElementTablePanel panel, Set selection)
  {
    this.tableView_ = panel;
    this.selection = selection;
  }

  public View getView(EModelElement element) {
    return null;
  }

  public EModelElement getTargetItem() { return null;
  }

  public EModelElement getSourceItem() {
    return null;
  }

  public Set getSelectedItems() {
    return this.selection;
  }

  public EModelElement getDiagram() {
    return null;
  }

  public boolean addToDiagram(EModelElement item) {
    return false;
  }
}
