/*
 * Element-filter descriptor tied to a MatrixScatterChart that returns a fixed label and no image;
 * the chart reference is stored but not read here.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;

class PlaceholderDescriptor extends AbstractElementFilter {

	final MatrixScatterChart owner;

	PlaceholderDescriptor(MatrixScatterChart chart) {
		owner = chart;
	}

	@Override
	public String getLabel() {
		return "FOO";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

}
