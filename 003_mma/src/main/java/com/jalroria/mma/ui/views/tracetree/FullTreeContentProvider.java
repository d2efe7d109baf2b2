/*
 * Feeds a tree viewer from a TraceTree in two alternating levels. A trace node's children are the
 * relation groups from getGroupedChildren, and a group's children are the nodes it stores. A
 * TraceTree input shows only its root, and any other input falls back to getChildren. Parents are
 * never reported, so the viewer cannot walk upward from a node.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content provider that shows the children of each node grouped by their
 * relation kind.
 *
 */
class FullTreeContentProvider implements ITreeContentProvider {

	private final TraceTree tree;

	FullTreeContentProvider(final TraceTree tree) {
		this.tree = tree;
	}

	public void dispose() {
	}

	public void inputChanged(final Viewer arg0, final Object arg1, final Object arg2) {
	}

	public Object[] getChildren(final Object arg0) {
		if (arg0 instanceof RelationGroup) {
			return tree.getChildren((RelationGroup) arg0).toArray();
		} else if (arg0 instanceof TraceNode) {
			return tree.getGroupedChildren((TraceNode) arg0).toArray();
		}
		return new Object[0];
	}

	public Object getParent(final Object arg0) {
		return null;
	}

	public boolean hasChildren(final Object arg0) {
		if (arg0 instanceof RelationGroup) {
			return !((RelationGroup) arg0).getItems().isEmpty();
		} else if (arg0 instanceof TraceNode) {
			// Testing a node for children builds its grouped children in full, which creates
			// cached nodes and records predecessors in the tree.
			return !tree.getGroupedChildren((TraceNode) arg0).isEmpty();
		}
		return false;
	}

	public Object[] getElements(final Object arg0) {
		if (arg0 instanceof TraceTree) {
			return new Object[] { tree.getRoot() };
		}
		return getChildren(arg0);
	}
}
