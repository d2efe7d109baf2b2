/*
 * Reports a mark kind that has no matching property, with a title and a message that explains
 * which of three situations applies. The element and kind are passed to ModelException along with
 * the text.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Indicates that a particular property is undefined for the specified
 * EMF element.
 */
public class UndefinedPropertyException extends ModelException {

    private static final long serialVersionUID = 1L;

    UndefinedPropertyException(EModelElement element, MarkKind kind) {
		super(element, kind, "Undefined property", buildMessage(null, element, kind));
	}

	/**
	 * With no element there is no item kind label to name, so this constructor uses a fixed
	 * message built from the kind's label alone.
	 */
	public UndefinedPropertyException(MarkKind kind) {
		super(null, kind, "Unavailable property", new StringBuilder().append("No stereotype property is available in the applied profiles that corresponds to '").append(kind.getLabel()).append("'.").append("\nThis indicates a missing profile application or that there is an error in the metamodel being used.").toString());
	}
	
	UndefinedPropertyException(Stereotype stereotype, EModelElement element, MarkKind kind) {
		super(element, kind, "Undefined property", buildMessage(stereotype, element, kind));
	}
	
	/**
	 * Checks in order. A standard kind always gives the metamodel-error text, whatever stereotype
	 * is passed. Otherwise a null stereotype means none applies, and a non-null one means it lacks
	 * the property. Example: non-standard kind 'Priority' and stereotype 'Req' on an element whose
	 * item kind label is Class give "The stereotype 'Req' applied to Class does not have a
	 * property that corresponds to the 'Priority' property definition...".
	 */
	private static String buildMessage(Stereotype stereotype, EModelElement element, MarkKind kind) {
		if (kind.isStandard()) {
			return new StringBuilder().append("The '").append(kind.getLabel()).append("' property is undefined for the ").append(ElementAccess.getItemKind(element).getLabel()).append(".").append("\nThis indicates an error in the metamodel being used.").toString();
		} else if (stereotype == null) {
			return new StringBuilder().append("No applicable stereotype for the ").append(ElementAccess.getItemKind(element).getLabel()).append(" exists that corresponds to the '").append(kind.getLabel()).append("' property definition in the activated metamodel.").append("\nThis indicates a missing profile application or that there is an error in the metamodel being used.").toString();
		} else {
			return new StringBuilder().append("The stereotype '").append(stereotype.getName()).append("' applied to ").append(ElementAccess.getItemKind(element).getLabel()).append(" does not have a property that corresponds to the '").append(kind.getLabel()).append("' property definition in the activated metamodel.").append("\nThis indicates a missing profile application or that there is an error in the metamodel being used.").toString();
		}
	}

}
