/*
 * Predicate that decides whether a model element is accepted.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

public interface ElementFilter {

	boolean accepts(EModelElement e);
}
