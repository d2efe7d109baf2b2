package com.jalroria.mma.data.modelaccess.traversal;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * <p>
 * Load references of a model element. These are used by a ReferenceExpander to traverse the model.
 *
 */
public interface ReferenceSource {
	
	public Set getReferences(EModelElement current);
	
	public EModelElement getNavigationTarget(EModelElement current);
	
	/**
	 * ReferenceExpander calls this once for each newly reached element, never for the start
	 * element.
	 */
	public void markVisited(EModelElement element);


}
