/*
 * Exception for a mark kind that has no matching property on an element or its stereotypes. The
 * element and kind constructors build their detail message through buildMessage. The kind-only
 * constructor has no element, so getElement then returns null, and it uses a fixed "Unavailable
 * property" text.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

public class UndefinedPropertyException extends ModelAccessException {

	private static final long serialVersionUID = 1L;
	private final EModelElement element;
	private final MarkKind kind;

	UndefinedPropertyException(EModelElement element, MarkKind kind) {
		super("Undefined property", buildMessage(null, element, kind));
		this.element = element;
		this.kind = kind;
	}
	
	public UndefinedPropertyException(MarkKind kind) {
		super("Unavailable property", 	"No stereotype property is available in the applied profiles that corresponds to '"
				+ kind.getLabel()
				+ "'."
				+ '\n'
				+ "This indicates a missing profile application or that there is an error in the metamodel being used.");
		this.element = null;
		this.kind = kind;		
	}
	
	UndefinedPropertyException(Stereotype st, EModelElement element, MarkKind kind) {
		super("Undefined property", buildMessage(st, element, kind));
		this.element = element;
		this.kind = kind;
	}


	/**
	 * Chooses the explanation. A standard kind points to an error in the metamodel. A non-standard
	 * kind with no stereotype reports that no applicable stereotype exists. A given stereotype is
	 * named as lacking the property. Every branch reads the element's item kind label, so the
	 * element must not be null here.
	 */
	private static String buildMessage(Stereotype st, EModelElement element,
			MarkKind kind) {
		StringBuilder b = new StringBuilder();
		if (kind.isStandard()) {
			b.append("The '"
					+ kind.getLabel()
					+ "' property is undefined for the "
					+ ModelElementAccess.getItemKind(element).getLabel()
					+ "."
					+ '\n'
					+ "This indicates an error in the metamodel being used.");
		} else {
			if (st == null) {
				b
						.append("No applicable stereotype for the "
								+ ModelElementAccess.getItemKind(element).getLabel()
								+ " exists that corresponds to the '"
								+ kind.getLabel()
								+ "' property definition in the activated metamodel."
								+ '\n'
								+ "This indicates a missing profile application or that there is an error in the metamodel being used.");
			} else {
				b
						.append("The stereotype '"
								+ st.getName()
								+ "' applied to "
								+ ModelElementAccess.getItemKind(element).getLabel()
								+ " does not have a property that corresponds to the '"
								+ kind.getLabel()
								+ "' property definition in the activated metamodel."
								+ '\n'
								+ "This indicates a missing profile application or that there is an error in the metamodel being used.");

			}
		}
		return b.toString();
	}

	public EModelElement getElement() {
		return element;
	}
	public MarkKind getKind() {
		return kind;
	}
}
