package com.jalroria.mma.ui.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * One icon of the plug-in: its image for the views, and its location for the web pages, where the
 * published icons lie in the images folder beside the pages.
 */
public class ImageResource {

	private final String value;
	private final String fileName;
	private final ImageRegistry owner;
	private ImageDescriptor descriptor;
	private Image image;

	/** Made while the owner's fields are initialized, so the owner is read only later. */
	ImageResource(String value, String fileName, ImageRegistry owner) {
		this.value = value;
		this.fileName = fileName;
		this.owner = owner;
	}

	/** The icon's name, used as the alternative text of its img tag. */
	public String getValue() {
		return value;
	}

	/** The page-relative location of the published icon, e.g. "images/help.gif". */
	public String getLocation() {
		return owner.getLocationPrefix() + fileName;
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
			owner.created(image);
		}
		return image;
	}
}
