/*
 * Context-menu action that opens a popup listing the path from the tree root to the selected trace
 * node. It also tells the popup whether the current trace is a ModelTraceTree.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.widgets.TreeItem;

class ShowPathDetailsAction extends TraceTreeItemAction {
    
    
	

    ShowPathDetailsAction(TraceTreePanel owner, TreeItem ti) {
        super(owner, ti, "Show Path Details", Icons.PATH_DETAILS.getImageDescriptor());
    }

    @Override
    public void run() {
        Object selElement = treeItem.getData();
        if (selElement instanceof TraceNode) {
            List<TraceItem> path = new ArrayList<TraceItem>();
            TreeItem item = treeItem;
            // Walks up through parent items to the top-level item, collecting each item's data;
            // every item on the way must hold a TraceItem or the cast fails.
            while(item!=null) {
                path.add((TraceItem)item.getData());
                item = item.getParentItem();
            }
            // Items were collected leaf first, so reversing gives root-to-leaf order. For example,
            // C under B under A is collected as C, B, A and shown as A, B, C.
            Collections.reverse(path);
            boolean isModelTrace = owner.input instanceof ModelTraceTree;
            PopupDialog popup = new PathPopupDialog(owner, owner.treeViewer.getControl().getShell(), path, isModelTrace);
            popup.open();
        }
    }
}
