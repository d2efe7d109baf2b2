package com.jalroria.mma.ui.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Display;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.Metaclass;

/**
 *  This class builds a tree of ModelTreeNode objects for the given leaf items and their parent elements.
 *  The root node is the node of the category of the first leaf item.
 */
public class TreeModelBuilder {

	/* A map that is used to locate nodes based on their item */
	private Map nodeMap = new HashMap();

	/* The root node */
	private ModelTreeNode rootNode;

	/**
	 * This constructor builds the tree structure. The root node is the node of the category
	 * of the first item from the collection.
	 */
	public TreeModelBuilder(final Collection leafItems) {
		super();

		// Creates each item's node together with its whole ancestor chain. The root lookup below
		// reads the first item: an empty collection throws a NoSuchElementException, and a
		// category that is not an ancestor of the item gives a null root.
		for (final Iterator i = leafItems.iterator(); i.hasNext();) {
			final Metaclass leafItem = (Metaclass) i.next();
			getOrCreateNode(leafItem);
		}

		// use the category node of the first item as root node
		this.rootNode = (ModelTreeNode) nodeMap.get(((Metaclass) leafItems.iterator().next()).getOwnerModel());
	}

	/* Returns the top level root node */
	public ModelTreeNode getRootNode() {
		return this.rootNode;
	}

	/*
	 * Gets or creates the corresponding ModelTreeNode for the given item. The node of the parent
	 * element is needed to create the node of the given item.
	 */
	private ModelTreeNode getOrCreateNode(final ModelNode element) {

		// A null parent ends the recursion. Top-level nodes get a null parent node.
		if (element == null) {
			return null;
		}

		// see if we have seen the current element before - otherwise create a new node
		ModelTreeNode node = (ModelTreeNode) nodeMap.get(element);
		// Shared ancestors are created only once; the map uses the element's equals and hashCode.
		if (node == null) {

			// find the parent node in order to attach this current node
			final ModelTreeNode parentNode = getOrCreateNode(element.getParent());

			// ok, this is a new item, so we have to create the node as well as the link to its parent
			node = new ModelTreeNode(this, parentNode, element);
			// The node is stored after its parent chain exists, so the next lookup of this element
			// reuses it.
			nodeMap.put(element, node);
		}
		return node;
	}

	/**
	 * Creates a list of children of the provided tree node, sorted by the order of their items.
	 */
	public static List sortedChildren (final ModelTreeNode node) {
		// A new list is built on each call, so sorting never changes the node's child set. Every
		// child must be a ModelTreeNode.
		final List sortedChildren = new ArrayList();

		for (final TreeNode child : (Set<TreeNode>) node.getChildren()) {
			sortedChildren.add((ModelTreeNode)child);
		}

		// sort the children elements by their items
		Collections.sort (sortedChildren, new NodeComparator());
		return sortedChildren;
	}

	/**
	 * Creates a new content provider for the tree nodes.
	 */
	public static ITreeContentProvider createContentProvider() {
		return new TreeNodeContentProvider();
	}

	/**
	 * Creates a new label provider. The provider can be used to set the text and image for a certain type.
	 */
	public static CellLabelProvider createLabelProvider(final Display display) {
		return new TreeNodeLabelProvider(display);
	}
}
