package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

/**
 * An exception signaling that a mark has been presented for a property that is not currently available,
 * because the stereotype defining the property is not applied to the model element.
 *
 *
 */
public class UnavailablePropertyException extends ModelAccessException {
	/**
	 * The stereotype is used only for the message and is not kept.
	 */
	private final EModelElement unappliedElement;
	private final MarkKind missingMark;
	private static final long serialVersionUID = 1L;

	/**
	 * Construct an exception, signaling which stereotype is not applied on which element, and which
	 * mark belongs to that stereotype.
	 *
	 * @param missingStereotype the stereotype not applied to the element on which the mark resides
	 * @param unappliedElement the element where the stereotype is not applied
	 * @param missingMark the MarkKind belonging to the stereotype that was not applied to the element
	 */
	public UnavailablePropertyException(Stereotype missingStereotype, EModelElement unappliedElement, MarkKind missingMark) {
		// All three arguments are dereferenced here and must be non-null. The message reads e.g.
		// "The 'Priority' belongs to the stereotype 'Req' that is not applied to the Class."
		super("Unavailable property", "The '" + missingMark.getLabel() + "' belongs to " +
				"the stereotype '" + missingStereotype.getName() + "' that is not applied to the " +
				ModelElementAccess.getItemKind(unappliedElement).getLabel() + ".");
		this.unappliedElement = unappliedElement;
		this.missingMark = missingMark;
	}

	/**
	 * Gets the element where the missing stereotype is not applied (even though the mark value had to be set on this element).
	 * @return The element where the mark would have been set, had it been available.
	 */
	public EModelElement getUnappliedElement() {
		return unappliedElement;
	}

	/**
	 * Gets the mark kind which was attempted written, but unavailable.
	 * @return The unavailable mark.
	 */
	public MarkKind getMarkKind() {
		return missingMark;
	}


}
