/*
 * Reports a mark kind that the active metamodel or the applied profiles cannot map onto an
 * element's property. One constructor covers an element with no stereotype known, one an element
 * whose given stereotype lacks the property, and one a mark kind with no element at all. The
 * element cases take their message from describeProblem.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Thrown when an item's property is not defined in the currently
 * activated metamodel.
 */
public class UndefinedPropertyException extends ModelAccessException
{
	private final EModelElement element;
	private final MarkKind markKind;
	private static final long serialVersionUID = 1L;

	UndefinedPropertyException(final EModelElement element, final MarkKind markKind) {
		// No stereotype is passed, so for a non-standard mark the message says that no applicable
		// stereotype exists.
		super("Undefined property", describeProblem(null, element, markKind));
		this.element = element;
		this.markKind = markKind;
	}

	/**
	 * Used when no element is at hand. getElement then returns null, and the message speaks of the
	 * applied profiles in general.
	 */
	public UndefinedPropertyException(final MarkKind markKind) {
		super("Unavailable property", new StringBuilder(
				"No stereotype property is available in the applied profiles that corresponds to '").
				append(markKind.getLabel()).append("'.").append(
				"\nThis indicates a missing profile application or that there is an error in the metamodel being used." +
				"").
				toString());
		element = null;
		this.markKind = markKind;
	}

	UndefinedPropertyException(
			final Stereotype stereotype, final EModelElement element, final MarkKind markKind) {
		super("Undefined property", describeProblem(stereotype, element, markKind));
		this.element = element;
		this.markKind = markKind;
	}

	/**
	 * A standard mark is blamed on the metamodel alone. Any other mark gets the missing-stereotype
	 * text when stereotype is null and otherwise the text naming the stereotype that lacks the
	 * property. Every branch reads the element's item kind label, so the element must resolve to a
	 * kind.
	 */
	private static String describeProblem(
			final Stereotype stereotype, final EModelElement element, final MarkKind markKind) {
		if(markKind.isStandard()) {
			return new StringBuilder("The '").append(markKind.getLabel())
				.append("' property is undefined for the ").append(
				ModelElementAccess.getItemKind(element).getLabel())
				.append(".").append("\nThis indicates an error in the metamodel being used.").toString();
		}
		else {
			return stereotype == null
				? new StringBuilder("No applicable stereotype for the ").append(
						ModelElementAccess.getItemKind(element).getLabel())
					.append(" exists that corresponds to the '").append(
						markKind.getLabel()).append("' property definition in the activated metamodel.")
					.append("\nThis indicates a missing profile application or that there is an error in the " +
						"metamodel being used.")
					.toString()
				: new StringBuilder("The stereotype '").append(stereotype.getName()).append(
					"' applied to ").append(ModelElementAccess.getItemKind(element).getLabel()).append(
					" does not have a property that corresponds to the '").append(markKind.getLabel())
					.append("' property definition in the activated metamodel.").append(
					"\nThis indicates a missing profile application or that there is an error in the metamodel being used." +
					"").
					toString();
		}
	}

	public EModelElement getElement() {
		return element;
	}

	public MarkKind getMarkKind() {
		return markKind;
	}

}
