/*
 * Tree node pairing an element with a relation element and the tree that owns it; all three are
 * fixed at construction.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;

public class TraceTreeNode implements TraceItem {

	TraceTreeNode(TraceTreeModel tree, EModelElement relation, EModelElement element) {
		this.tree=tree;
		this.relation=relation;
		this.element=element;
	}

	public EModelElement getRelation() {
		return relation;
	}

	public EModelElement getElement() {
		return element;
	}

	final TraceTreeModel tree;

	private final EModelElement relation;

	private final EModelElement element;
}
