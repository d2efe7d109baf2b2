/*
 * Keeps one tree column exactly as wide as the tree's client area each time the tree is resized,
 * so the column fills the visible width with no gap.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Tree;

class ColumnResizeListener extends ControlAdapter
{
  TreeSelectionDialog dialog;
  
	private final TreeViewerColumn column;
	private final Tree tree;

	ColumnResizeListener(TreeSelectionDialog owner, TreeViewerColumn column, Tree tree)
	{
		this.dialog = owner;
		this.column = column;
		this.tree = tree;
	}

	public void controlResized(ControlEvent e)
	{
		column.getColumn().setWidth(tree.getClientArea().width);
	}
}
