/*
 * Element wrapper that also remembers an owner, which the inherited equality ignores.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;

public class OwnedElementWrapper extends ElementWrapper {

	private final EModelElement owner;

	public OwnedElementWrapper(EModelElement owner, EModelElement element) {
		super(element);
		this.owner = owner;
	}

	public EModelElement getOwner() {
		return owner;
	}
}
