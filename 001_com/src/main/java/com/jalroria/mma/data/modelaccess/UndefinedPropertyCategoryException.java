/*
 * Exception for an element that has no applicable stereotype for a mark kind's category. Its
 * detail message names the element's item kind label and the kind's category, so the element must
 * resolve to an item kind through ModelElementAccess. The element and the kind stay available to
 * handlers through the getters.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;

public class UndefinedPropertyCategoryException extends ModelAccessException {
	private static final long serialVersionUID = 1L;
	private final EModelElement element;
	private final MarkKind kind;
	UndefinedPropertyCategoryException(EModelElement element, MarkKind kind) {
		super("Undefined property category", 
				new StringBuilder("No applicable stereotype for the ")
					.append(ModelElementAccess.getItemKind(element).getLabel())
					.append(" exists").append('\n')
					.append("that corresponds to the '")
					.append(kind.getCategory())
					.append("' category defined in the activated metamodel.")
					.append('\n')
					.append("This indicates a missing profile application or that there is an error in the metamodel being used").toString()
				);
		this.element = element;
		this.kind = kind;
	}
	
	public EModelElement getElement() {
		return element;
	}
	public MarkKind getKind() {
		return kind;
	}


}
