package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

/** a pair of an owner and an owned element */
public class OwnedWrapper extends ElementWrapper {

	private final EModelElement owner;

	public OwnedWrapper(final EModelElement owner, final EModelElement element) {

		super(element);
		this.owner = owner;
	}

	public EModelElement getOwner() {
		return owner;
	}

}
