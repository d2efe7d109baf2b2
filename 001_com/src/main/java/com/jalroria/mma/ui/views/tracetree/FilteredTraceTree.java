/*
 * Holds a pruned copy of another trace tree that keeps only the paths leading to nodes showing a
 * chosen element. Children are not computed from the model but read from a link map filled while
 * the tree is built. The first constructor fills the map by walking the parent tree with markPath.
 * The second reverses an existing filtered tree with copyBranch. getChildren then serves children
 * from that map.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class FilteredTraceTree extends TraceTree {

	/**
	 * Maps each node to the set of child nodes linked under it; a node with no entry has no
	 * children. Because the values are sets, linking the same pair twice adds nothing.
	 */
	private final Map map = new HashMap();

	private final TraceTree parentTree;

	private final EModelElement rootElement;

	FilteredTraceTree(TraceTree parentTree, EModelElement rootElement) {
		super(parentTree.getRoot().getElement(),parentTree.getKind());
		this.rootElement=rootElement;
		this.parentTree=parentTree;
		// Search the parent tree for the target element and link up the tree paths from the
		// root node to the found element. 
		markPath(parentTree.getChildren(parentTree.getRoot()),getRoot(),rootElement);
	}
	
	/**
	 * Builds the reverse of an existing filtered tree. The new root shows the old tree's target
	 * element, and the old root's element becomes the new target. copyBranch then links nodes from
	 * the new root back toward that element. No kind is passed to the superclass.
	 */
	FilteredTraceTree(FilteredTraceTree parentTree) {
		super(parentTree.rootElement,null);
		this.rootElement=parentTree.root.getElement();
		copyBranch(parentTree,new HashSet(),parentTree.getRoot(),root);
		this.parentTree=parentTree;
	}

	EModelElement getRootElement() {
		return rootElement;
	}

	/**
	 * Each call copies the node's linked children and sorts them with NodeComparator. A node never
	 * linked gets the shared empty list, which is immutable.
	 */
	@Override
	List getChildren(TraceNode node) {
		Set subTrees=(Set)map.get(node);
		if (subTrees==null) return Collections.EMPTY_LIST;
		ArrayList childNodes=new ArrayList(subTrees);
		Collections.sort(childNodes,new NodeComparator(this));
		return childNodes;
	}
	
	private void link(TraceNode fromNode, TraceNode toNode) {
		Set subTrees=(Set)map.get(fromNode);
		if (subTrees==null) {
			subTrees=new HashSet();
			map.put(fromNode,subTrees);
		}
		subTrees.add(toNode);
	}

	/**
	 * Depth-first search that returns true when the target occurs in childNodes or anywhere below
	 * them. A child is linked under parentNode if it is the target or its subtree holds the
	 * target, so only branches on a path to the target survive. Example: with root → A → B(target)
	 * and root → C → D, it links root→A and A→B, and C is dropped.
	 */
	private boolean markPath(List childNodes, TraceNode parentNode, EModelElement target) {
		boolean hitTarget=false;
		for (Iterator i=childNodes.iterator(); i.hasNext();) {
			TraceNode node=(TraceNode)i.next();
			// if node is target
			if (target.equals(node.getElement())) {
				link(parentNode,node);
				hitTarget=true;
			} else {
				List subChildNodes=parentTree.getChildren(node);
				// if subtree contains target
				if (markPath(subChildNodes,node,target)) {
					link(parentNode,node);
					hitTarget=true;
				}
			}
		}
		return hitTarget;
	}

	/**
	 * Walks the old tree from targetNode and returns one new node per child, each showing
	 * targetNode's element under that child's relation, so parent and child trade places. If the
	 * child shows the requesting node's element, the new node is linked under requestingNode.
	 * Otherwise, the nodes returned for the child's subtree are linked to it. The copied set lets
	 * a relation and element pair seen before reuse its node.
	 */
	private Set copyBranch(FilteredTraceTree oldTree, HashSet copied, TraceNode targetNode, TraceNode requestingNode) {
		List subTrees=oldTree.getChildren(targetNode);
		Set linkNodes=new HashSet();
		for (Iterator i=subTrees.iterator(); i.hasNext();) {
			TraceNode node=(TraceNode)i.next();
			TraceNode linkNode=findNode(copied,node.getParentElement(),targetNode.getElement());
			if (linkNode==null) {
				linkNode=new TraceNode(this,node.getParentElement(),targetNode.getElement());
				copied.add(linkNode);
			}
			linkNodes.add(linkNode);
			// if node is requesting Node
			if (node.getElement().equals(requestingNode.getElement())) {
				link(requestingNode,linkNode);
			} else {
				// if subtree contains requesting Node
				Set subLinkNodes=copyBranch(oldTree,copied,node,requestingNode);
				for (Iterator j=subLinkNodes.iterator(); j.hasNext();) {
					TraceNode child=(TraceNode)j.next();
					link(child,linkNode);
				}
			}
		}
		return linkNodes;
	}

	/**
	 * Returns the first node in newNodes with the given element and relation, or null if none
	 * matches. A null relation matches only a node whose relation is null.
	 */
	private TraceNode findNode(Set newNodes, EModelElement relation, EModelElement target) {
		TraceNode result=null;
		for (Iterator i=newNodes.iterator(); i.hasNext();) {
			TraceNode node=(TraceNode)i.next();
			if (node.getElement().equals(target)) {
				if (node.getParentElement()==null) {
					if (relation==null) {
						result=node;
						break;
					}
				} else if (node.getParentElement().equals(relation)) {
					result=node;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null here: children of this tree come from the link map in getChildren, not from
	 * related elements.
	 */
	@Override
	protected List findRelated(EModelElement element) {
		return null;
	}

	@Override
	protected EModelElement getTargetElement(EModelElement element) {
		return null;
	}
}
