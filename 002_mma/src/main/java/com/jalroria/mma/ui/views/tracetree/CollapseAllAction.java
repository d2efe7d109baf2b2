package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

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
      // Collapses the subtree under the clicked item's data, passing level 1 to collapseToLevel.
      owner.treeViewer.collapseToLevel( treeItem.getData(), 1 );
   }
}
