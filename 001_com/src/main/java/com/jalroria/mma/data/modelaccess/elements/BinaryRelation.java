/*
 * Contract for a named element that links one start model element to one end model element.
 */
package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Binary relation with two ends.
 * 
 */
@SuppressWarnings("rawtypes")
public interface BinaryRelation extends NamedElement3 {

	EModelElement getStart();
	
	EModelElement getEnd();
}
