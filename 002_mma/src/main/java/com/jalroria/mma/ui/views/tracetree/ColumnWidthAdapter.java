/*
 * Keeps a tree's column as wide as the tree's visible area, so the column fills the control each
 * time the tree is resized.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Tree;

class ColumnWidthAdapter extends ControlAdapter {
	
	private final TreeViewerColumn column;
	private final Tree tree;
	final TraceTreeDialog dialog;

	ColumnWidthAdapter(final TraceTreeDialog traceTreeDialog, final TreeViewerColumn column, final Tree tree) {
		this.dialog = traceTreeDialog;
		this.column = column;
		this.tree = tree;
	}

	@Override
	public void controlResized(final ControlEvent event) {
		// Uses the client area width, which excludes the tree's borders and trim.
		this.column.getColumn().setWidth(this.tree.getClientArea().width);
	}
}
