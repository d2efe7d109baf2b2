package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Indicates that a particular property is not available for an element
 * because its stereotype is not applied.
 */
public class StereotypeNotAppliedException extends ModelAccessException {

    private static final long serialVersionUID = 1L;

	public StereotypeNotAppliedException(Stereotype stereotype, EModelElement element, MarkKind kind) {
		// kind, stereotype and element, plus the element's item kind, are all dereferenced while
		// the message is built, so none may be null.
		super("Unavailable property", new StringBuilder().append("The '").append(kind.getLabel()).append("' belongs to the stereotype '").append(stereotype.getName()).append("' that is not applied to the ").append(ModelElementAccess.getItemKind(element).getLabel()).append(".").toString());
	}

}
