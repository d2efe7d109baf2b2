package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Keeps only the nodes on paths from the root to the reference element. Its next version has the
 * edges reversed so the reference becomes the root.
 */
class CollapsedTree extends TraceTreeModel 
{
	private CollapsedTree counterpart;
	private final Map<TraceNode2, Set<TraceNode2>> childrenMap = new HashMap<TraceNode2, Set<TraceNode2>>();

	private EModelElement rootElement;

//===========================================================================

	CollapsedTree(TraceTreeModel tree, EModelElement ref) 
	{
		super( tree.getRootNode().getDisplayElement(), tree.getElement(), tree.isForward());
		rootElement = ref;
		// Builds the tree by walking the source tree from its root's children.
		markPathsTo(tree, tree.getChildNodes(tree.getRootNode()), this.getRootNode(), 
				ref);
	}

//===========================================================================

	private CollapsedTree(CollapsedTree other) 
	{
		// Reversed copy: the old reference element becomes the root, and the old root's element
		// becomes the reference.
		super(other.rootElement, null, other.isForward());
		this.rootElement = other.rootNode.getDisplayElement();
		copySubtree(other, new HashSet<TraceNode2>(), other
				.getRootNode(), this.rootNode);
		// The copy keeps a link back to the original so toggling can reuse it.
		counterpart = other;
	}

//===========================================================================

	CollapsedTree getNextVersion() 
	{
		// Toggling reuses the two linked versions. The returned one is pointed back at this, so
		// the next call returns this and nothing is rebuilt.
		if(counterpart != null) {
			counterpart.counterpart = this;
			return counterpart;
		}
		return new CollapsedTree(this);
	}

//===========================================================================

	EModelElement getCurrentElement() 
	{
		// Once linked, the counterpart's root element is reported.
		if(counterpart == null) {
			return rootElement;
		}
		return counterpart.rootElement;
	}

//===========================================================================

	@Override
	@SuppressWarnings("unchecked")
	List<TraceNode2> getChildNodes(TraceNode2 node) 
	{
		Set<TraceNode2> set = childrenMap.get(node);

		if(set == null) {
			return Collections.emptyList();
		}
		// Copied from a set, so a child is listed once. It is sorted because the set has no order.
		List<TraceNode2> result = new ArrayList<TraceNode2>(set);

		Collections.sort( result, new NodeNameComparator(this) );
		return result;
	}

//===========================================================================

	private void addEdge(TraceNode2 parent, TraceNode2 child) 
	{
		Set<TraceNode2> set = childrenMap.get(parent);

		if(set == null) {
			set = new HashSet<TraceNode2>();
			childrenMap.put(parent, set);
		}
		set.add(child);
	}

//===========================================================================

	@SuppressWarnings("unchecked")
	private boolean markPathsTo(TraceTreeModel tree, List<TraceNode2> children, TraceNode2 parent, EModelElement ref)
	{
		boolean hasMatch = false;

		for(TraceNode2 node: children)
		{
			// A match ends the descent, so nothing below a matching node is kept. A parent gets an
			// edge only when its subtree holds a match.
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
	private Set<TraceNode2> copySubtree(CollapsedTree source, HashSet<TraceNode2> copies, TraceNode2 node, TraceNode2 target)
	{
		List<TraceNode2> children = source.getChildNodes(node);
		Set<TraceNode2> cs = new HashSet<TraceNode2>();

		for(TraceNode2 childNode: children)
		{
			// Copies with the same model element and parent element are reused, so shared nodes
			// merge into one.
			TraceNode2 cnode = findEquivalent(copies, childNode.getModelElement(), node.getDisplayElement());

			if(cnode == null)
			{
				// The copy pairs the child's model element with the parent's display element,
				// which reverses the direction of the edge.
				cnode = new TraceNode2(this, childNode.getModelElement(), node.getDisplayElement());
				copies.add(cnode);
			}
			cs.add(cnode);

			// Reaching the target stops the recursion, and the target becomes the parent of this
			// copy.
			if(childNode.getDisplayElement().equals(target.getDisplayElement()))
			{
				addEdge(target, cnode);
			}
			else
			{
				// Each copy returned from deeper down becomes a parent of cnode.
				for(TraceNode2 xnode: copySubtree(source, copies, childNode, target)) {
					addEdge(xnode, cnode);
				}
			}
		}
		return cs;
	}

//===========================================================================

	private TraceNode2 findEquivalent(Set<TraceNode2> set, EModelElement el, EModelElement parent)
	{
		for(TraceNode2 node: set)
		{
			if(node.getDisplayElement().equals(parent))
			{
				// Model elements are compared in a null-aware way: two nulls match.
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
