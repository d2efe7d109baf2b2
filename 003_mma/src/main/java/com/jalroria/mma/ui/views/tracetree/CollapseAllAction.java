/*
 * Context-menu action that collapses the subtree under one tree item; run passes the item's data
 * to the owner panel's viewer with ALL_LEVELS, so every level below it collapses.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.swt.widgets.TreeItem;

class CollapseAllAction extends TraceTreeItemAction {
    
    
	CollapseAllAction(TraceTreePanel owner, TreeItem treeItem) {
        super(owner, treeItem, "Collapse All", Icons.COLLAPSE_ALL.getImageDescriptor());
	}

    @Override
    public void run() {
        owner.treeViewer.collapseToLevel(treeItem.getData(), AbstractTreeViewer.ALL_LEVELS);
    }

}
