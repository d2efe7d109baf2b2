/*
 * Context-menu action that collapses the tree item it was created for in the presenter's tree
 * viewer.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.swt.widgets.TreeItem;

import com.jalroria.mma.ui.common.ImageRegistry;

class CollapseAllAction2 extends TreeItemAction {

    final TraceTreePresenter presenter;

    CollapseAllAction2(TraceTreePresenter presenter, TreeItem item) {
        super(presenter, item, "Collapse All", ImageRegistry.getInstance().COLLAPSE_ALL_ICON
                .getImageDescriptor());
        this.presenter = presenter;
    }

    public void run() {
        // item.getData() is the node bound to that item; ALL_LEVELS collapses every level beneath
        // it.
        presenter.viewer.collapseToLevel(item.getData(), AbstractTreeViewer.ALL_LEVELS);
    }
}
