/*
 * Reports that no stereotype for an element's item kind matches a mark kind's category in the
 * active metamodel. The detailed message names the item kind's label and the category, and the
 * element and mark kind are kept for callers. The item kind is looked up while the message is
 * built, so the element must resolve to a kind.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Thrown when no applicable stereotype exists for the category of a
 * mark kind.
 */
class MissingStereotypeException extends ModelAccessException
{
	private final EModelElement element;
	private final MarkKind markKind;
	private static final long serialVersionUID = 1L;

	MissingStereotypeException(final EModelElement element, final MarkKind markKind) {
		super("Undefined property category", new StringBuilder(
			"No applicable stereotype for the ").append(ModelElementAccess.getItemKind(element)
			.getLabel()).append(" exists\nthat corresponds to the '").append(
			markKind.getCategory()).append(
			"' category defined in the activated metamodel.").append("\nThis indicates a missing profile application " +
			"or that there is an error in the metamodel being used").toString());
		this.element = element;
		this.markKind = markKind;
	}

	public EModelElement getElement() {
		return element;
	}

	public MarkKind getMarkKind() {
		return markKind;
	}
}
