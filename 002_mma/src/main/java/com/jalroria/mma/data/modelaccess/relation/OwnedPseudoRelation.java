/*
 * Pseudo relation with an empty kind and name that records the element owning it.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;

public class OwnedPseudoRelation extends PseudoRelation {

	private final EModelElement owner;

	public OwnedPseudoRelation(EModelElement owner) {
		super("", "");
		this.owner = owner;
	}

	public EModelElement getOwner() {
		return owner;
	}
}
