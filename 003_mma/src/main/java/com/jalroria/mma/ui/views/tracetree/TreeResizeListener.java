/*
 * Repaints the whole tree each time the watched column changes width; moving the column triggers
 * nothing.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Tree;

/**
 * Redraws the tree when the column is resized.
 */
class TreeResizeListener implements ControlListener {

	final TraceTreePanel panel;
	/**
	 * Tree that owns the element column this listener is attached to in createTreeViewer; the
	 * whole tree is repainted, not just the column.
	 */
	private final Tree tree;


	TreeResizeListener(TraceTreePanel panel, Tree tree) {
		this.panel = panel;
		this.tree = tree;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
	 */
	public void controlMoved(ControlEvent e) {
	}


	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
	 */
	public void controlResized(ControlEvent e) {
		tree.redraw();
	}

}
