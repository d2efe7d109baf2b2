/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.common.part.UMLElementTypesBase), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.common.part;

import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/** The element types of a Papyrus diagram by visual id, which each diagram's UMLElementTypes takes over. */
public class UMLElementTypesBase {

	/** The element type registered under the visual id, or null. */
	public static IElementType getElementType(String visualID) {
		return ElementTypeRegistry.getInstance().getType(visualID);
	}
}
