package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Marker of named elements in the data model.
 * 
 */
@SuppressWarnings("rawtypes")
public interface NamedElement3 extends EModelElement {

	/**
	 * @return name if it is defined for element
	 */
	String getName();

}
