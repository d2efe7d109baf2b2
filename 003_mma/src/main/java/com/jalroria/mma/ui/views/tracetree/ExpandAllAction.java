/*
 * Context-menu action that expands the subtree below one tree item by handing that item to the
 * owner panel's expandTree.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.swt.widgets.TreeItem;

class ExpandAllAction extends TraceTreeItemAction {
    

	
	ExpandAllAction(TraceTreePanel owner, TreeItem treeItem) {
        super(owner, treeItem, "Expand All", Icons.EXPAND_ALL.getImageDescriptor());
	}

    @Override
    public void run() {
        owner.expandTree(treeItem);
    }


}
