/*
 * Item filter labelled "All Incoming Relationships" with the incoming-relations icon. Matching is
 * inherited from AbstractItemFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.jface.resource.ImageDescriptor;

class IncomingRelationshipsFilter extends AbstractItemFilter {
	@Override
	public String getLabel() {
		return "All Incoming Relationships";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Icons.INCOMING_RELATIONS.getImageDescriptor();
	}
}
