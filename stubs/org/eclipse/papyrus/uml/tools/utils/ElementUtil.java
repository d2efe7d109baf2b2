/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.tools.utils.ElementUtil), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.tools.utils;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Image;
import org.eclipse.uml2.uml.Stereotype;

/** Helpers for UML elements. */
public class ElementUtil {

	/**
	 * The first icon of the stereotype of the given kind ("icon" also takes images without a
	 * kind), or null; the element is the one the stereotype is applied to.
	 */
	public static Image getStereotypeImage(Element element, Stereotype stereotype, String kind) {
		for (Image image : stereotype.getIcons()) {
			String imageKind = ImageUtil.getKind(image);
			if (kind.equals(imageKind) || (imageKind == null && "icon".equals(kind))) {
				return image;
			}
		}
		return null;
	}
}
