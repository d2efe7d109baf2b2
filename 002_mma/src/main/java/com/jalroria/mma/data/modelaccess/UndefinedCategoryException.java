package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Indicates that a property of a given category is not defined
 * in any stereotype applied to the specified EMF element.
 */
public class UndefinedCategoryException extends ModelAccessException {

    private static final long serialVersionUID = 1L;

	UndefinedCategoryException(EModelElement element, MarkKind kind) {
		// The message uses the element's item kind label and the kind's category, so both must be
		// non-null. Embedded newlines split the text across lines.
		super("Undefined property category", new StringBuilder().append("No applicable stereotype for the ").append(ModelElementAccess.getItemKind(element).getLabel()).append(" exists\nthat corresponds to the '").append(kind.getCategory()).append("' category defined in the activated metamodel.").append("\nThis indicates a missing profile application or that there is an error in the metamodel being used").toString());
	}

}
