/*
 * Declares a single predicate that decides whether a model element passes.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import org.eclipse.emf.ecore.EModelElement;

public interface ElementFilter {

    public abstract boolean accept(EModelElement element);

}
