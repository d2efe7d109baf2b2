/*
 * A resize listener that stretches the tree's one column to the full client width each time the
 * tree changes size, so no empty area is left beside it.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * Keeps the single column as wide as the tree's client area.
 */
class ColumnResizer extends ControlAdapter
{
    final TreeSelectionDialog dialog;
    private final TreeViewerColumn column;
    private final Tree tree;

    ColumnResizer(TreeSelectionDialog dialog, TreeViewerColumn column, Tree tree)
    {
        this.dialog = dialog;
        this.column = column;
        this.tree = tree;
    }

    @Override
    public void controlResized(ControlEvent e)
    {
        // For example, a tree whose client area is 420 pixels wide gets a 420-pixel column. The
        // client area excludes the border and scroll bar.
        column.getColumn().setWidth(tree.getClientArea().width);
    }
}
