package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The Simple Tree Content Provider relieves the viewer of maintaining the
 * structure from the root and down. It uses the interface provided by
 * {@link TraceTree} to construct the necessary information for the structure.
 * <p>
 *
 */
class SimpleTreeContentProvider implements ITreeContentProvider {

	private final TraceTree tree;

	SimpleTreeContentProvider(final TraceTree tree) {
		this.tree = tree;
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(final Viewer arg0, final Object arg1, final Object arg2) {
		// do nothing
	}

	public Object[] getChildren(final Object arg0) {
		if (arg0 instanceof TraceNode) {
			// Every call expands the node again through TraceTree.getChildren, which updates the
			// predecessor state.
			return tree.getChildren((TraceNode) arg0).toArray();
		}
		return new Object[0];
	}

	/**
	 * Nodes record no parent node, so none is reported.
	 */
	public Object getParent(final Object arg0) {
		return null;
	}

	public boolean hasChildren(final Object arg0) {
		// Only TraceNode inputs are expected; this provider never produces groups.
		return !tree.getChildren((TraceNode) arg0).isEmpty();
	}

	public Object[] getElements(final Object arg0) {
		if (arg0 instanceof TraceTree) {
			// With the tree itself as input, the root is the only top-level element.
			return new Object[] { tree.getRoot() };
		} 
		TraceNode tn = null;
		if (arg0 instanceof TraceNode) {
			tn = (TraceNode) arg0;
		}
		return tree.getChildren(tn).toArray();
	}
}
