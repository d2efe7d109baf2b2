/*
 * Context-menu action for a trace tree item, labelled "Collapse All" with the collapse icon. It
 * acts on the panel's tree viewer using the data of the item it was created for, so it affects
 * only that item's branch.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.swt.widgets.TreeItem;

class CollapseAllAction extends TraceTreeItemAction {
   final TraceTreePanel owner;

   CollapseAllAction( TraceTreePanel owner, TreeItem item )
   {
      super( owner, item, "Collapse All", Icons.collapseAllIcon.getImageDescriptor() );
      this.owner = owner;
   }


   @Override
   public void run() {
      // Collapses the subtree under the clicked item's data, passing ALL_LEVELS to collapseToLevel.
      owner.treeViewer.collapseToLevel( treeItem.getData(), AbstractTreeViewer.ALL_LEVELS );
   }
}
