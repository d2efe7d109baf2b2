/*
 * Common base of meta model nodes. It holds a name and type name fixed at construction, a mutable
 * set of related NamedValue entries, and an optional EMF element. Subclasses supply the parent and
 * owning model that ModelUtils.toOwnerModel walks.
 */
package com.jalroria.mma.data.definition;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/** ModelNode is the abstract base class of the meta model nodes.
 */

public abstract class ModelNode {
	protected final String name;

	private final String typeName;

	private final Set related = new HashSet();

	private EModelElement element;

	ModelNode(String _name, String _type) {
		typeName = _type;
		name = _name;
	}

	/**
	 * The no-argument form gives empty strings rather than null, so getName and getTypeName never
	 * return null from it.
	 */
	protected ModelNode() {
		typeName = ""; //$NON-NLS-1$
		name = ""; //$NON-NLS-1$
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void addRelated(NamedValue aItemLabel) {

		related.add(aItemLabel);
	}

	/**
	 * Returns the live set, so callers that add to it change this node's related entries.
	 */
	public Set getRelated() {

		return related;
	}

	public void setElement(EModelElement _element) {

		element = _element;
	}

	public EModelElement getElement() {

		return element;
	}

	/**
	 * Does nothing here. Subclasses may override it to clear their own state.
	 */
	public void reset() {
	}

	public abstract ModelNode getParent();

	public abstract MetaModel getOwnerModel();
	
}
