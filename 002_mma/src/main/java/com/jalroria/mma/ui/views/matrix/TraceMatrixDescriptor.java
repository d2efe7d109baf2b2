/*
 * Element-filter descriptor that gives the trace matrix view its label and supplies no image.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;

import org.eclipse.jface.resource.ImageDescriptor;

class TraceMatrixDescriptor extends AbstractElementFilter {

	@Override
	public String getLabel() {
		return "Trace Matrix View";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

}
