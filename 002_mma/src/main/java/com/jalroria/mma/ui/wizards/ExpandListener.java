/*
 * Expands every node of the type selection tree when the page's expand tool item sends a Selection
 * event.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ExpandListener implements Listener {
	private final TreeViewer treeViewer;
	ExpandListener(TypeSelectionPage owner2, TreeViewer treeViewer2) {
		owner = owner2;
		treeViewer = treeViewer2;
	}
	final TypeSelectionPage owner;
	public void handleEvent(Event event) {
		treeViewer.expandAll();
	}
}
