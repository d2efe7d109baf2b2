/*
 * Holds a single model element and passes empty id and label strings to IdentifiedLabel.
 */
package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

public class WrappedHolder extends IdentifiedLabel {

	private final EModelElement wrapped;

	public WrappedHolder(final EModelElement wrapped) {
		super("", "");
		this.wrapped = wrapped;
	}

	public EModelElement getWrapped() {
		return wrapped;
	}

}
