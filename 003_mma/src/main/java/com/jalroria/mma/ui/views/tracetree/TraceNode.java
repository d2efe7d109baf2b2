package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;

/**
 * This class provides the abstract definition of the node to be displayed in
 * the Trace-Tree. Basically, if holds on to the element/relation/association
 * that is displayed in this tree, and the parent element that lead to this
 * point.
 *
 *
 */
public class TraceNode implements TraceItem {

	/** the parent element is contained in it's tree. */
	private final EModelElement parentElement;
	/**
	 * The element or relation is cached directly in the node.
	 */
	private final EModelElement element;

	/**
	 * The tree this node belongs to.
	 */
	final TraceTree tree;

	/**
	 * The trace tree constructor simply saves the reference to the tree and the
	 * child element that this node refers to. The pivotal concept with this
	 * class is it's role as traversal point for the trace tree and it's ability
	 * to link between co-dependent entries in the tree.
	 *
	 * @param tree
	 *            -- the tree to use for further analysis.
	 * @param parentElement
	 *            -- the parent of the to/from endpoint in the relation.
	 * @param element
	 *            -- the to/from end-point in the relation.
	 */
	TraceNode(final TraceTree tree, final EModelElement parentElement,
			final EModelElement element) {
		// equals and hashCode are not overridden, so nodes compare by identity. The node-keyed
		// maps and sets in the trees, and the path lookups in FixedPathTree, depend on that. The
		// parent element is null only for a root node.
		this.tree = tree;
		this.parentElement = parentElement;
		this.element = element;
	}

	/**
	 * The parent-element is kept to ensure that the tracing can readily proceed
	 * from the context-element when creating the tree.
	 *
	 * @return -- the parent of this node.
	 */
	public EModelElement getParentElement() {
		return parentElement;
	}

	/**
	 * The actual element that this node represents.
	 *
	 * @return -- the represented element.
	 */
	public EModelElement getElement() {
		return element;
	}

}
