/*
 * Reports whether a model element has marks and which mark kinds it carries.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public interface MarkKindProvider {
	
	boolean hasMarks(EModelElement modelElement);
	
	Set getMarkKinds(EModelElement modelElement);

}
