package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Provides the model mark kinds that are available to a given EMF model element.
 *
 */
public interface MarkProvider {
	
	/**
	 * @param element the EMF element to lookup.
	 * @return a set of {@link com.jalroria.mma.data.common.MarkKind} elements available to the
	 *         specified EMF element.
	 */
	public Set getMarkKinds(EModelElement element);

	/**
	 * @param element the EMF element to lookup.
	 * @return true if this element provides available model mark kinds.
	 */
	public boolean hasMarkKinds(EModelElement element);

}
