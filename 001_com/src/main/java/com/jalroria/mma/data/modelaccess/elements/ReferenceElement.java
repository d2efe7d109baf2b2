package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Element which refers to a model element.
 * 
 */
@SuppressWarnings("rawtypes")
public interface ReferenceElement extends NamedElement3 {

	/**
	 * @return linked element in the model
	 */
	EModelElement getSource();

}
