/*
 * Pairs a ModelReferenceFilter value with an ImageDescriptor, which is stored when the object is
 * built and returned unchanged by getImageDescriptor.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

public class ImageElement extends ModelReferenceFilter {
	private final ImageDescriptor imageDescriptor;

	public ImageElement(Object value, ImageDescriptor imageDescriptor) {
		super(value);
		this.imageDescriptor = imageDescriptor;
	}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

}
