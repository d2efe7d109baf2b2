/*
 * Keeps one tree column as wide as the tree's client area whenever a resize event reaches this
 * listener.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Tree;

class TreeColumnResizer extends ControlAdapter {
	final ElementDialogHost owner;
	private final TreeViewerColumn column;
	private final Tree tree;

	TreeColumnResizer(ElementDialogHost owner,
			TreeViewerColumn column, Tree tree) {
		this.owner = owner;
		this.column = column;
		this.tree = tree;
	}

	public void controlResized(ControlEvent e) {
		// The client area leaves out borders and scroll bars, so the column fills the visible
		// width.
		column.getColumn().setWidth(tree.getClientArea().width);
	}
}
