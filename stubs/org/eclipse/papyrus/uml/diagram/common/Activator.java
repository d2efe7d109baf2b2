/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.common.Activator), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.VisibilityKind;

/** The plug-in of the common diagram code: SWT images of UML images, made once per location. */
public class Activator {
	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	/**
	 * The SWT image of a UML image that gives its location as a URL, or null. The visibility (of a
	 * decorated image) is not drawn here.
	 */
	public static Image getImageInRegistry(org.eclipse.uml2.uml.Image umlImage, VisibilityKind visibility) {
		String location = umlImage == null ? null : umlImage.getLocation();
		if (location == null) {
			return null;
		}
		Image image = IMAGES.get(location);
		if (image == null) {
			try {
				image = ImageDescriptor.createFromURL(new URL(location)).createImage(false);
			} catch (MalformedURLException e) {
				return null;
			}
			if (image != null) {
				IMAGES.put(location, image);
			}
		}
		return image;
	}
}
