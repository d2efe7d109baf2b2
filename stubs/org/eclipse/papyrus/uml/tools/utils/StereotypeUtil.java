/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.tools.utils.StereotypeUtil), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.tools.utils;

import java.util.List;

import org.eclipse.uml2.uml.Image;
import org.eclipse.uml2.uml.Stereotype;

/** Helpers for stereotypes. */
public class StereotypeUtil {

	/** The icons of the stereotype, in order. */
	public static List<Image> getIcons(Stereotype stereotype) {
		return stereotype.getIcons();
	}
}
