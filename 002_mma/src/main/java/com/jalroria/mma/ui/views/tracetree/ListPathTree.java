/*
 * Presents one linear path as a tree in which each item has at most one child: the item after it.
 * When relations are interleaved, getChildNodes strides over them to reach the next element.
 * getChildren and groupChildren look at every item and return its immediate successor. Every
 * lookup is a linear scan with equals, and a node that isn't found gets an empty list.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Sub-class to display a path between two elements.  The path is in the form of
 * a linear list of elements and relationships (NodeGroup objects).
 *
 */
class ListPathTree extends TraceTreeModel 
{
	private final List<TreeNodeData> items;
	private final boolean startsWithRelation;
	private final int step;

//===========================================================================

	ListPathTree(List<TreeNodeData> items, boolean forward)
	{
		// The first item is taken as the root node, so the list must hold at least one item and
		// start with an ElementNode.
		super((ElementNode)items.get(0), null, forward);
		this.items = items;
		// Interleaving is detected from the second item only. For example, [A, R1, B, R2, C] gives
		// a step of 2, so element lookups visit A, B and C.
		startsWithRelation = items.size() > 1 && items.get(1) instanceof NodeGroup;
		step = startsWithRelation ? 2 : 1;
	}

//===========================================================================

	@Override
	List<ElementNode> getChildNodes(ElementNode node)
	{
		// Scanning only every step-th index means an element is never matched against a relation
		// slot.
		for(int i = 0; i < items.size(); i += step) 
		{
			if(items.get(i).equals(node)) 
			{
				if(i == items.size() - 1) {
					return Collections.emptyList();
				}
				// The cast expects the item one step ahead to be an element, which holds while
				// elements and relations alternate.
				return Collections.singletonList((ElementNode)items.get(i + step));
			}
		}
		return Collections.emptyList();
	}

//===========================================================================

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<ElementNode> getChildren(NodeGroup node)
	{
		// Walks every index, because a relation sits between two elements and its child is the
		// next item.
		for(int i = 0; i < items.size(); i++) 
		{
			if(items.get(i).equals(node)) 
			{
				if(i == items.size() - 1) {
					return Collections.emptyList();
				}
				return (List)Collections.singletonList((ElementNode)items.get(i + 1));
			}
		}
		return Collections.emptyList();
	}

//===========================================================================

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<NodeGroup> groupChildren(ElementNode node)
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(items.get(i).equals(node)) 
			{
				if(i == items.size() - 1) {
					return Collections.emptyList();
				}
				return (List)Collections.singletonList((NodeGroup)items.get(i + 1));
			}
		}
		return Collections.emptyList();
	}

//===========================================================================

	@Override
	@SuppressWarnings("rawtypes")
	protected List getChildElements(EModelElement element) {
		return null;
	}

//===========================================================================

	@Override
	protected EModelElement getRepresentative(EModelElement n) {
		return null;
	}
}
