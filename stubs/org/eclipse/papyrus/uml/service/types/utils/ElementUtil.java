/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.service.types.utils.ElementUtil), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.service.types.utils;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.uml2.uml.Element;

/** Helpers for UML elements as Papyrus edits them. */
public class ElementUtil {
	public static final String NATURE_SOURCE = "org.eclipse.papyrus.nature";

	/** Records the nature (such as "UML_Nature") of the element in its annotation. */
	public static void addNature(Element element, String nature) {
		EAnnotation annotation = element.getEAnnotation(NATURE_SOURCE);
		if (annotation == null) {
			annotation = element.createEAnnotation(NATURE_SOURCE);
		}
		annotation.getDetails().put("nature", nature);
	}
}
