/*
 * Unchecked exception for a failed move of an element to a target. The message, built in the
 * constructor, names the element's display name, its semantic element and the target, so target
 * must not be null.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Thrown when an item could not be moved to a target.
 */
class MoveException extends RuntimeException
{
	private final EModelElement element;
	private final Object target;
	private static final long serialVersionUID = 1L;

	MoveException(final Object target, final EModelElement element) {
		super(new StringBuilder("Could not move ").append(
			ModelElementHelper.getDisplayName(element)).append(" from ").
			append(ModelElementAccess.getSemanticElement(element).toString())
			.append(" to ").append(target.toString()).toString());
		this.element = element;
		this.target = target;
	}

	public EModelElement getElement() {
		return element;
	}

	public Object getTarget() {
		return target;
	}
}
