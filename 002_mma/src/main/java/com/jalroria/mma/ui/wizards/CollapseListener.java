/*
 * Collapses every node of the type selection tree when the page's collapse tool item sends a
 * Selection event.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CollapseListener implements Listener {
	private final TreeViewer treeViewer;
	final TypeSelectionPage owner;
	CollapseListener(TypeSelectionPage owner2, TreeViewer treeViewer2) {
		owner = owner2;
		treeViewer = treeViewer2;
	}
	public void handleEvent(Event event) {
		treeViewer.collapseAll();
	}
}
