package com.jalroria.mma.ui.common;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * One icon of the plug-in: its image for the views, and its location for the web pages, where the
 * published icons lie in the images folder beside the pages.
 */
public class ImageResource {

	private final String value;
	private final String fileName;
	private final String locationPrefix;
	private final Set createdImages;
	private ImageDescriptor descriptor;
	private Image image;

	ImageResource(String value, String fileName, String locationPrefix, Set createdImages) {
		this.value = value;
		this.fileName = fileName;
		this.locationPrefix = locationPrefix;
		this.createdImages = createdImages;
	}

	/** The icon's name, used as the alternative text of its img tag. */
	public String getValue() {
		return value;
	}

	/** The page-relative location of the published icon, e.g. "images/help.gif". */
	public String getLocation() {
		return locationPrefix + fileName;
	}

	/** Read from the plug-in's icons folder on first use; a missing file gives the missing-image descriptor. */
	public ImageDescriptor getImageDescriptor() {
		if (descriptor == null) {
			descriptor = ImageRegistry.iconDescriptor(fileName);
		}
		return descriptor;
	}

	/** Created on first use and released by the registry's dispose. */
	public Image getImage() {
		if (image == null || image.isDisposed()) {
			image = getImageDescriptor().createImage(true);
			createdImages.add(image);
		}
		return image;
	}
}
