/*
 * Base visitor for a reference traversal that counts relations into a map shared between visitors.
 * Subclasses choose the direction and which counter rises on each visit, always on the starting
 * element.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.ReferenceSource;

import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Visits and counts relations in one direction
 */
abstract class CountingVisitor implements ReferenceSource {
  /**
   * The element the traversal started from; all counts are credited to it, not to the visited
   * elements.
   */
  EModelElement element;
  RelationMatrix model; 
  /**
   * Maps each element to its ElementCounts; one map passed to several visitors accumulates
   * outgoing and incoming counts in the same entry.
   */
  Map counts; //to collect results

  CountingVisitor(EModelElement element, RelationMatrix model, Map counts) {
    this.element = element;
    this.model = model;
    this.counts = counts;
  }

  @Override
  public EModelElement getNavigationTarget(EModelElement current) {
    // Nodes are followed as they are, with no redirection to another element.
    return current;
  }

  /**
   * Looks up the element's counts and creates a zeroed entry on first use, so callers can
   * increment at once.
   */
  protected final ElementCounts countsFor(EModelElement element2) {
    ElementCounts counts2 = (ElementCounts)counts.get(element2);
    if (counts2 == null) {
      counts2 = new ElementCounts();
      counts.put(element2, counts2);
    }
    return counts2;
  }
}
