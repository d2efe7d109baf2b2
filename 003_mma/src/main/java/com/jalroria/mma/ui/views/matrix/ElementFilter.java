/*
 * Pair of predicates that test an element separately in its role as a matrix source and as a
 * matrix target.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

public interface ElementFilter {

    boolean matchesTarget( final EModelElement element );

    boolean matchesSource( final EModelElement element );
}
