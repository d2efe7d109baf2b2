/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.tools.utils.ImageUtil), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.tools.utils;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.uml2.uml.Image;

/**
 * What Papyrus keeps about a stereotype image beside UML: its kind ("icon", "shape") and the
 * expression (such as "kind=active") that tells when it is shown, in an annotation of the image.
 */
public class ImageUtil {
	public static final String ANNOTATION_SOURCE = "org.eclipse.papyrus.image";

	/** The expression of the image, or null. */
	public static String getExpression(Image image) {
		return getDetail(image, "expression");
	}

	/** The kind of the image, or null. */
	public static String getKind(Image image) {
		return getDetail(image, "kind");
	}

	private static String getDetail(Image image, String key) {
		EAnnotation annotation = image.getEAnnotation(ANNOTATION_SOURCE);
		return annotation == null ? null : annotation.getDetails().get(key);
	}
}
