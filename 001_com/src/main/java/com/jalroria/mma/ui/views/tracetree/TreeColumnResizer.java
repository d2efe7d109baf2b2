/*
 * Resize listener that stretches one column of a path dialog's tree to the tree's full client
 * width.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Tree;

class TreeColumnResizer extends ControlAdapter {
    final TreePathDialog dialog;

    private final TreeViewerColumn column;

    private final Tree tree;

    TreeColumnResizer(TreePathDialog dialog, TreeViewerColumn column, Tree tree) {
        this.dialog = dialog;
        this.column = column;
        this.tree = tree;
    }

    @Override
    public void controlResized(ControlEvent e) {
        // The client area leaves out the tree's trim, such as scroll bars, so the column fills the
        // visible width.
        column.getColumn().setWidth(tree.getClientArea().width);
    }
}
