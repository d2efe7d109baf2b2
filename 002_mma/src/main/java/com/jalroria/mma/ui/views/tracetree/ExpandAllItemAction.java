/*
 * Context-menu action that asks the panel to expand the whole subtree below the tree item it was
 * created for.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.swt.widgets.TreeItem;

class ExpandAllItemAction extends TraceTreeItemAction {
    final TraceTreePanel panel;

    ExpandAllItemAction(TraceTreePanel panel, TreeItem item) {
        super(panel, item, "Expand All", Icons.expandAllIcon.getImageDescriptor());
        this.panel = panel;
    }

    public void run() {
        panel.expandTree(treeItem);
    }
}
