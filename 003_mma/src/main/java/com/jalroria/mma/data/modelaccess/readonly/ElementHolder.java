package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

/** holds an owner element; name and kind are empty */
public class ElementHolder extends NamedElementBase {

	private final EModelElement owner;

	public ElementHolder(final EModelElement owner) {

		super("", "");
		this.owner = owner;
	}

	public EModelElement getOwner() {
		return owner;
	}

}
