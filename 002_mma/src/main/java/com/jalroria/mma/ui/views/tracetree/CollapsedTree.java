/*
 * Builds a pruned view of another trace tree that keeps only the paths from its root down to nodes
 * showing a chosen element, and can turn those paths around so that the chosen element becomes the
 * root. The kept edges live in childrenMap. markPathsTo fills it in the public constructor and
 * copySubtree fills it in the private one, and getChildNodes answers from that map alone.
 * getNextVersion pairs a tree with its reversed copy through counterpart, so repeated calls switch
 * between the same two instances instead of rebuilding them.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class CollapsedTree extends TraceTreeModel 
{
	/**
	 * The partner version of this tree; null until getNextVersion first creates or links one.
	 */
	private CollapsedTree counterpart;
	/**
	 * Kept edges from a parent node to its children; a node with no entry has no children.
	 */
	private final Map<ElementNode, Set<ElementNode>> childrenMap = new HashMap<ElementNode, Set<ElementNode>>();

	/**
	 * The element the partner version roots on or reports: the searched element in the forward
	 * tree, and the old root's element in the reversed one.
	 */
	private EModelElement rootElement;

//===========================================================================

	CollapsedTree(TraceTreeModel tree, EModelElement ref) 
	{
		super( tree.getRootNode().getDisplayElement(), tree.getElement(), tree.isForward());
		rootElement = ref;
		// The walk starts below the source root but hangs matching top-level children off this
		// tree's own root node.
		markPathsTo(tree, tree.getChildNodes(tree.getRootNode()), this.getRootNode(), 
				ref);
	}

//===========================================================================

	private CollapsedTree(CollapsedTree other) 
	{
		super(other.rootElement, null, other.isForward());
		this.rootElement = other.rootNode.getDisplayElement();
		// One copy set is shared by the whole recursion, so equal nodes reached along different
		// paths merge into one.
		copySubtree(other, new HashSet<ElementNode>(), other
				.getRootNode(), this.rootNode);
		counterpart = other;
	}

//===========================================================================

	CollapsedTree getNextVersion() 
	{
		// Linking back lets the partner return this tree on its next call. For example, forward F
		// creates reversed R; R then returns F and sets F's counterpart to R; F then returns R.
		if(counterpart != null) {
			counterpart.counterpart = this;
			return counterpart;
		}
		return new CollapsedTree(this);
	}

//===========================================================================

	EModelElement getCurrentElement() 
	{
		if(counterpart == null) {
			return rootElement;
		}
		return counterpart.rootElement;
	}

//===========================================================================

	@Override
	@SuppressWarnings("unchecked")
	List<ElementNode> getChildNodes(ElementNode node) 
	{
		Set<ElementNode> set = childrenMap.get(node);

		if(set == null) {
			return Collections.emptyList();
		}
		// A fresh list is sorted with NodeNameComparator because HashSet order is unspecified and
		// the viewer needs a stable order.
		List<ElementNode> result = new ArrayList<ElementNode>(set);

		Collections.sort( result, new NodeNameComparator(this) );
		return result;
	}

//===========================================================================

	private void addEdge(ElementNode parent, ElementNode child) 
	{
		Set<ElementNode> set = childrenMap.get(parent);

		if(set == null) {
			set = new HashSet<ElementNode>();
			childrenMap.put(parent, set);
		}
		set.add(child);
	}

//===========================================================================

	@SuppressWarnings("unchecked")
	private boolean markPathsTo(TraceTreeModel tree, List<ElementNode> children, ElementNode parent, EModelElement ref)
	{
		boolean hasMatch = false;

		// Depth-first. A node whose element matches is kept without looking below it, and any
		// other node is kept only when something under it matches, so branches without a match add
		// no edges.
		for(ElementNode node: children)
		{
			if(ref.equals(node.getDisplayElement())) 
			{
				addEdge(parent, node); 
				hasMatch = true;
				continue;
			}
			if(markPathsTo(tree, tree.getChildNodes(node), node, ref)) 
			{
				addEdge(parent, node);
				hasMatch = true;
			}
		}
		return hasMatch;
	}

//===========================================================================

	// Copies the subtree below node with its edges reversed, so that the target becomes the root.
	@SuppressWarnings("unchecked")
	private Set<ElementNode> copySubtree(CollapsedTree source, HashSet<ElementNode> copies, ElementNode node, ElementNode target)
	{
		List<ElementNode> children = source.getChildNodes(node);
		Set<ElementNode> cs = new HashSet<ElementNode>();

		for(ElementNode childNode: children)
		{
			// A copy pairs the child's model element with the parent's display element, because
			// after reversal the parent is what shows beneath that relation.
			ElementNode cnode = findEquivalent(copies, childNode.getModelElement(), node.getDisplayElement());

			if(cnode == null)
			{
				cnode = new ElementNode(this, childNode.getModelElement(), node.getDisplayElement());
				copies.add(cnode);
			}
			cs.add(cnode);

			// The walk stops at a child showing the target, and that child's copy hangs directly
			// from the new root. Deeper copies come back from the recursion and become parents of
			// this copy.
			if(childNode.getDisplayElement().equals(target.getDisplayElement()))
			{
				addEdge(target, cnode);
			}
			else
			{
				for(ElementNode xnode: copySubtree(source, copies, childNode, target)) {
					addEdge(xnode, cnode);
				}
			}
		}
		return cs;
	}

//===========================================================================

	private ElementNode findEquivalent(Set<ElementNode> set, EModelElement el, EModelElement parent)
	{
		// Linear scan comparing display elements with equals and model elements with equals, where
		// two null model elements also count as a match.
		for(ElementNode node: set)
		{
			if(node.getDisplayElement().equals(parent))
			{
				if(node.getModelElement() == null)
				{
					if(el == null) {
						return node;
					}
				}
				else if(node.getModelElement().equals(el))
				{
					return node;
				}
			}
		}
		return null;
	}

//===========================================================================

	@Override
	protected List getChildElements(EModelElement element) {
		return null;
	}

//===========================================================================

	@Override
	protected org.eclipse.emf.ecore.EModelElement getRepresentative(
			org.eclipse.emf.ecore.EModelElement n) {
		return null;
	}

}
