/*
 * Predicate by which FilteredElementView drops relation sets from rows and columns.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

public interface ElementExclusion {
  boolean isExcluded( EModelElement element);
}
