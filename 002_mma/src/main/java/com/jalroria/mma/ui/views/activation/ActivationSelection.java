/*
 * Snapshots the current row selection of an activation table as an IItemSelection. The constructor
 * reads the viewer once, so later selection changes are not seen. It collects the element of every
 * ActivationTracker row and takes the first row's element as the source. getTargetItem pairs that
 * source with the one other distinct element, and the diagram-related methods answer false or
 * null.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/* package */class ActivationSelection implements IItemSelection {

  /**
   * The element of the first selected row, or null when that row is not an ActivationTracker.
   */
  private final EModelElement sourceItem;
  /**
   * Holds the rows' elements, not the ActivationTracker rows; being a set, two rows for one element count
   * once.
   */
  private final Set selectedItems;

  /**
   * Both casts assume the viewer yields an IStructuredSelection; rows that are not
   * ActivationTracker objects are skipped.
   */
  ActivationSelection(TableViewer tableViewer) {
    ISelection selection = tableViewer.getSelection();
    selectedItems = new HashSet();
    for (Object object : ((IStructuredSelection) selection).toList()) {
      if (object instanceof ActivationTracker) {
        selectedItems.add(((ActivationTracker) object).getElement());
      }
    }

    // determine source item
    Object firstItem = ((IStructuredSelection) selection).getFirstElement();

    if (firstItem instanceof ActivationTracker) {
      sourceItem = ((ActivationTracker) firstItem).getElement();
    } else {
      sourceItem = null;
    }
  }

  @Override
  public EModelElement getSourceItem() {
    return sourceItem;
  }

  /**
   * A target exists only when exactly two distinct elements are selected, and it is whichever one
   * is not the source. Rows A and B with A first give B, while rows A, A or A, B, C give null. Set
   * order is arbitrary, so the equals check decides, not iteration order.
   */
  @Override
  public EModelElement getTargetItem() {
    if (selectedItems.size() == 2) {
      Iterator iterator = selectedItems.iterator();
      EModelElement item1 = (EModelElement) iterator.next();
      EModelElement item2 = (EModelElement) iterator.next();
      
      if (sourceItem.equals(item1)) {
        return item2;
      } else {
        return item1;
      }
    } else {
      return null;
    }
  }

  @Override
  public Set getSelectedItems() {
    // Returns the set held by this object, so a caller that changes it changes this selection.
    return selectedItems;
  }

  @Override
  public boolean addToDiagram(EModelElement item) {
    return false;
  }

  @Override
  public View getView(EModelElement item) {
    return null;
  }

  @Override
  public EModelElement getDiagram() {
    return null;
  }

}
