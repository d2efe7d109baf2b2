/*
 * Wrapper that also records a parent, but equality still comes from WrappedElement, so the parent
 * plays no part in it.
 */
package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wrapped element which also keeps its parent.
 * 
 */
public class QualifiedElement extends WrappedElement {

	private final EModelElement parent;

	public QualifiedElement(final EModelElement parent, final EModelElement source) {
		super(source);
		this.parent = parent;
	}

	public EModelElement getParent() {
		return parent;
	}

}
