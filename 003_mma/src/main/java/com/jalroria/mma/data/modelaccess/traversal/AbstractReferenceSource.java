/*
 * Picks a traversal direction once and answers every query through the shared allReferences
 * filter: forward takes outgoing references and navigates with getSource, backward takes incoming
 * references and navigates with getTarget. markVisited is left to subclasses.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractReferenceSource implements ReferenceSource {

	private final boolean forward;

	protected AbstractReferenceSource(boolean forward) {
		this.forward = forward;
	}

	@Override
	public Set getReferences(EModelElement current) {
		if (forward)
			return ModelReferenceFilter.allReferences.getOutgoing(current);
		return ModelReferenceFilter.allReferences.getIncoming(current);
	}

	@Override
	public EModelElement getNavigationTarget(EModelElement current) {
		if (forward)
			return ModelReferenceFilter.allReferences.getSource(current);
		return ModelReferenceFilter.allReferences.getTarget(current);
	}

}
