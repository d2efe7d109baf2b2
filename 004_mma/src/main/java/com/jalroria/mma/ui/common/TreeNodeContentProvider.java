/*
 * Feeds a JFace tree viewer from ModelTreeNode objects. The children of the input node become the
 * top-level items, children are returned sorted through TreeModelBuilder.sortedChildren, and
 * parents come from the node links.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class TreeNodeContentProvider implements ITreeContentProvider {

  /**
   * Every element must be a ModelTreeNode, or the cast throws ClassCastException.
   */
  public boolean hasChildren(Object element) {
    return ((ModelTreeNode)element).getChildren().size() > 0;
  }

  public Object getParent(Object element) {
    return ((ModelTreeNode) element).getParent();
  }

  public Object[] getElements(Object inputElement) {
    // The input node itself is not shown; only its children appear at the top level.
    return TreeModelBuilder.sortedChildren((ModelTreeNode) inputElement).toArray();
  }

  public Object[] getChildren(Object parentElement) {
    return TreeModelBuilder.sortedChildren((ModelTreeNode) parentElement).toArray();
  }

  public void dispose() {    
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {    
  }

}
