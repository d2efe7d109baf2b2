package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.IconHolder;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The ways the trace matrix shows relations: as they stand in the model, as transitive relations
 * (chains of relations), or as transitive relations to the elements that end the chains. The view
 * menu has one entry for each, in this order.
 */
public enum MatrixDisplayMode {
	NORMAL("Direct Relations"),
	TRANSITIVE("Transitive Relations"),
	TRANSITIVE_FINAL("Transitive Relations to Final Elements");

	private final String label;

	private MatrixDisplayMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public ImageDescriptor getImageDescriptor() {
		return getIcon().getImageDescriptor();
	}

	private IconHolder getIcon() {
		switch (this) {
		case TRANSITIVE:
			return Icons.transitiveRelationIcon;
		case TRANSITIVE_FINAL:
			return Icons.transitiveFinalRelationIcon;
		default:
			return Icons.relationAllIcon;
		}
	}
}
