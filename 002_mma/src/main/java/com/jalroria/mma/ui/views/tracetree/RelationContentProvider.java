/*
 * Feeds a JFace tree viewer from a TraceTreeModel whose levels alternate between elements and
 * relations. An ElementNode's children are the NodeGroups from groupChildren, and a NodeGroup's
 * children are the nodes from the model's getChildren. A TraceTreeModel input shows its root node
 * as the only top item. Parents are not tracked.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class RelationContentProvider implements ITreeContentProvider 
{
	private final TraceTreeModel tree;

//===========================================================================

	RelationContentProvider(TraceTreeModel tree) {
		this.tree = tree;
	}

//===========================================================================

	public void dispose() 
	{
	}

//===========================================================================

	public void inputChanged(Viewer viewer, Object old, Object element) 
	{
	}

//===========================================================================

	@SuppressWarnings("unchecked")
	public Object[] getChildren(Object element) 
	{
		if(element instanceof NodeGroup) {
			return tree.getChildren( (NodeGroup)element).toArray();
		}
		else if(element instanceof ElementNode) 
		{
			ElementNode node = (ElementNode)element;
			// The model decides which relation groups sit under an element; for a ListPathTree
			// that is at most the one following item.
			return tree.groupChildren(node).toArray();
		}
		return new Object[0];
	}

//===========================================================================

	public Object getParent(Object element)
	{
		return null;
	}

//===========================================================================

	public boolean hasChildren(Object element) 
	{
		if( element instanceof NodeGroup)
		{
			// Reads the NodeGroup's own child list, not the model's getChildren that is used when
			// the node is expanded.
			return ! ((NodeGroup)element).getChildren().isEmpty();
		}
		else if( element instanceof ElementNode)
		{
			ElementNode node = (ElementNode)element;
			return ! tree.groupChildren(node).isEmpty();
		}
		return false;
	}

//===========================================================================

	public Object[] getElements(Object element) 
	{
		if(element instanceof TraceTreeModel) {
			return new Object[] { tree.getRootNode() };
		}
		// Any other input is treated as a node, so an ElementNode or NodeGroup input shows its
		// children as the top items and anything else shows nothing.
		return getChildren(element);
	}

//===========================================================================

}
