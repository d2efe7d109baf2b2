/*
 * Filter labelled "All Incoming Relationships" that shows the relations icon. Acceptance is left
 * to BaseElementFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.BaseElementFilter;

import org.eclipse.jface.resource.ImageDescriptor;

class IncomingRelationsFilter extends BaseElementFilter {

	public String getLabel() {
		return "All Incoming Relationships";
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageRegistry.getIcons().relationsIcon.getImageDescriptor();
	}

}
