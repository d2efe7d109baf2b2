/*
 * Gives the elements related to an element, and whether one is related.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public interface ElementRelations {

	Set getRelated(EModelElement element);

	boolean isRelated(EModelElement element);
}
