package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * Written from its callers: a model element that stands for no element of the model (a relation
 * derived from modelled ones, a wrapper), with a kind identifier and a label.
 * 003's data.modelaccess.readonly.NamedElementBase, whose constructor is package-private.
 */
public abstract class IdentifiedLabel extends EModelElementImpl implements NamedElement3 {

	private final String id;
	private final String label;

	protected IdentifiedLabel(final String id, final String label) {
		this.id = id;
		this.label = label;
	}

	/** The kind identifier, e.g. "derivedRelation". */
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return label;
	}
}
