/*
 * Feeds a JFace tree viewer from a TraceTreeModel using element nodes only. Every level comes from
 * the model's getChildNodes, so relations never appear as rows, unlike in RelationContentProvider.
 * A TraceTreeModel input shows just its root node.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Used to get the root nodes in the panel.
 *
 */
class TraceContentProvider implements ITreeContentProvider 
{
	private final TraceTreeModel tree;

//===========================================================================

	TraceContentProvider(TraceTreeModel tree) {
		this.tree = tree;
	}

//===========================================================================

	public void dispose() {
	}

//===========================================================================

	public void inputChanged(Viewer viewer, Object old, Object element) {
	}

//===========================================================================

	public Object[] getChildren(Object element) 
	{
		if(element instanceof ElementNode) 
		{
			ElementNode node = (ElementNode)element;
			// A CollapsedTree returns a fresh sorted list here, so the array reflects the kept
			// paths only.
			return tree.getChildNodes(node).toArray();
		}
		return new Object[0];
	}

//===========================================================================

	public Object getParent(Object element) {
		// Returning null is allowed by ITreeContentProvider when the parent can't be computed.
		return null;
	}

//===========================================================================

	public boolean hasChildren(Object element) {
		// Assumes the viewer only passes ElementNode elements; any other type throws
		// ClassCastException.
		ElementNode node = (ElementNode)element;
		// Expansion arrows follow the model, so in a CollapsedTree only nodes on a path to the
		// searched element can be expanded.
		return !tree.getChildNodes(node).isEmpty();
	}

//===========================================================================

	public Object[] getElements(Object element) 
	{
		if(element instanceof TraceTreeModel) {
			return new Object[] { tree.getRootNode() };
		}
		// Any input that is neither a model nor an ElementNode passes null to getChildNodes;
		// CollapsedTree and ListPathTree both answer that with an empty list.
		ElementNode node = null;

		if(element instanceof ElementNode) {
			node = (ElementNode)element;
		}
		return tree.getChildNodes(node).toArray();
	}

//===========================================================================

}
