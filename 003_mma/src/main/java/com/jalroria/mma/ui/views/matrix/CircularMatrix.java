/*
 * Link view over the owner matrix that maps each element to itself and shows a cell's paths and
 * distance only where the owner reports a link, otherwise an empty set and 0.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class CircularMatrix extends LinkNodeBase {

	/**
	 * Circular support depends only on whether the model reports itself complete.
	 */
	static boolean hasCircularSupport(MatrixModel model) {
		return model.isComplete();
	}

	static final String CIRCULAR_LABEL = "Circular";

	CircularMatrix(AbstractMatrix owner) {
		super(owner, CIRCULAR_LABEL);
	}

	public EModelElement mapElement(EModelElement element) {
		return element;
	}

	public Set getMiddles(EModelElement x, EModelElement y) {
		if (owner.hasLink(x, y)) {
			return owner.getPaths(x, y);
		}
		return Collections.emptySet();
	}

	public int getWeight(EModelElement x, EModelElement y) {
		if (owner.hasLink(x, y)) {
			return owner.getDistance(x, y);
		}
		return 0;
	}
}
