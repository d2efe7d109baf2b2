/*
 * Builds a breadth-first copy of another TraceTreeModel's element graph once, at construction.
 * Each representative element is expanded only at its first occurrence, and a DuplicateNode stands
 * in for a later occurrence that would repeat a non-empty subtree. The maps filled during the walk
 * back the overridden getChildElements and getRepresentative, so queries on this tree read those
 * maps rather than calling the source again.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ElementDefaults;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Used to repeat the elements occurring multiple times in an exploration tree.
 *
 */
public class UnfoldedTree extends TraceTreeModel 
{
	/**
	 * Child lists exactly as the source returned them, keyed by each expanded element, and
	 * possibly null.
	 */
	private final Map<EModelElement, List<EModelElement>> childrenByNode = new HashMap<EModelElement, List<EModelElement>>();
	/**
	 * Maps each child to the element to show: its representative, or a DuplicateNode wrapping it.
	 */
	private final Map<EModelElement, EModelElement> representativeByNode = new HashMap<EModelElement, EModelElement>();
	private final Map<EModelElement, List<EModelElement>> pathsByElement = new HashMap<EModelElement, List<EModelElement>>();
	/**
	 * The parent under which each representative was first expanded.
	 */
	private final Map<EModelElement, EModelElement> firstParentByNode = new HashMap<EModelElement, EModelElement>();
	private final Map<EModelElement, EModelElement> parentByElement = new HashMap<EModelElement, EModelElement>();
	/**
	 * Representatives already queued, so that a repeated subtree is not expanded twice.
	 */
	private final Set<EModelElement> visitedElements = new HashSet<EModelElement>();
	private final TraceTreeModel source;

//===========================================================================

	UnfoldedTree(TraceTreeModel base) 
	{
		super(base.getRootNode(), base.getElement(), base.isForward());
		source = base;
		buildTree(base.getRootNode().getDisplayElement());
	}

//===========================================================================

	private void buildTree(EModelElement root) 
	{
		Queue<EModelElement> queue = new LinkedList<EModelElement>();
		queue.add(root);
		visitedElements.add(root);

		while(!queue.isEmpty()) 
		{
			EModelElement node = queue.poll();

			List<EModelElement> children = source.getChildElements(node);

			childrenByNode.put(node, children);

			if(children == null || children.isEmpty()) {
				continue;
			}
			for(EModelElement kid: children)
			{
				parentByElement.put(kid, node);
				// Children are mapped through the source's representative, so different children
				// can share one expanded element.
				EModelElement kid2 = source.getRepresentative(kid);

				// A repeat counts as a duplicate only when it has children in the source and is
				// not an ElementDefaults; for example, if two parents reach the same
				// representative with children, the child reached later in breadth-first order
				// maps to a DuplicateNode and is not queued.
				if(visitedElements.contains(kid2) && !(kid2 instanceof ElementDefaults) &&
						source.getChildElements(kid2) != null && !source.getChildElements(kid2).isEmpty())
				{
					source.getChildElements(kid2);
					DuplicateNode kid3 = new DuplicateNode(kid2);
					representativeByNode.put(kid, kid3);
				}
				else 
				{
					// Leaves and ElementDefaults representatives take this branch even when
					// already visited, so they are shown in full at each occurrence.
					representativeByNode.put(kid, kid2);
					firstParentByNode.put(kid2, node);
					queue.add(kid2);
					visitedElements.add(kid2);
				}
			}

		}

		// Paths are computed only after the walk, when every first-parent entry is known.
		for(EModelElement kid : childrenByNode.keySet()) 
		{
			computePath(kid);
		}
	}

//===========================================================================

	private void computePath(EModelElement node) 
	{
		LinkedList<EModelElement> result = new LinkedList<EModelElement>();
		EModelElement n = node;

		while(n != null) 
		{
			// The walk follows firstParentByNode, which is keyed by representatives whose
			// parents are themselves representatives. Each parent found is
			// prepended, so the list reads from the root downwards.
			n = firstParentByNode.get(n);
			if(n != null) {
				result.addFirst(n);
			}
		}
		pathsByElement.put(node, result);
	}

//===========================================================================

	@SuppressWarnings("unchecked")
	@Override
	protected List<EModelElement> getChildElements(EModelElement element) 
	{
		List<EModelElement> children = childrenByNode.get(element);

		// A node that was never expanded, or whose source list was null, reports an empty list
		// instead of null.
		if(children == null) {
			return Collections.emptyList();
		} 
		return children;
	}

//===========================================================================

	@Override
	protected EModelElement getRepresentative(EModelElement n) 
	{
		// Returns null for any element that never appeared as a child in the walk, such as the
		// root.
		return representativeByNode.get(n);
	}

//===========================================================================

	TraceTreeModel getSource() {
		return source;
	}


}
