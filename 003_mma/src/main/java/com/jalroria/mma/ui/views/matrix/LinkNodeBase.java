/*
 * Answers every link query with a one-element set holding mapElement applied to the source, and
 * ignores the target argument. Subclasses supply only that mapping; the owner matrix and the fixed
 * label are kept for them and for getLabel.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

abstract class LinkNodeBase implements MiddleRelations {

	protected final AbstractMatrix owner;
	private final String label;

	LinkNodeBase(AbstractMatrix owner, String label) {

		this.owner = owner;
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	abstract EModelElement mapElement(EModelElement e);

	@Override
	public Set getLinksFrom(EModelElement source, EModelElement target) {
		return Collections.singleton(mapElement(source));
	}

	@Override
	public Set getLinksTo(EModelElement source, EModelElement target) {
		return Collections.singleton(mapElement(source));
	}

	@Override
	public Set getTargets(EModelElement linkSource) {
		return Collections.singleton(mapElement(linkSource));
	}
}
