package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * Resizes the individual column.
 */
class ColumnResizeListener extends ControlAdapter {

	/**
	 * The single column in the tree.
	 */
	private final TreeViewerColumn column;

	/**
	 * Tree control.
	 */
	private final Tree tree;

	final RelationshipPathDialog dialog;

	/**
	 * Creates a column resizer.
	 * 
	 * @param column column to resize
	 */
	ColumnResizeListener(final RelationshipPathDialog dialog, TreeViewerColumn column, Tree tree) {
		super();
		this.dialog = dialog;
		this.column = column;
		this.tree = tree;
	}

	// resize event
	public void controlResized(ControlEvent e) {
		// Keeps the single column as wide as the tree's client area on every resize. This replaces
		// the initial 300 px width set by the dialog.
		column.getColumn().setWidth(this.tree.getClientArea().width);
	}
}
