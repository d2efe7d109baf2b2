/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.common.part.UMLVisualIDRegistryBase), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.common.part;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The visual ids of UML elements on Papyrus diagrams, which each diagram's UMLVisualIDRegistry
 * stand-in takes over: a node is shown as "METACLASS_Shape", a link as "METACLASS_Edge", and the
 * view type of a visual id is the visual id itself.
 */
public class UMLVisualIDRegistryBase {

	public static String getNodeVisualID(View containerView, EObject domainElement) {
		return domainElement == null ? "" : domainElement.eClass().getName() + "_Shape";
	}

	public static String getLinkWithClassVisualID(EObject domainElement) {
		return domainElement == null ? "" : domainElement.eClass().getName() + "_Edge";
	}

	public static String getVisualID(String type) {
		return type == null ? "" : type;
	}

	public static String getType(String visualID) {
		return visualID;
	}
}
