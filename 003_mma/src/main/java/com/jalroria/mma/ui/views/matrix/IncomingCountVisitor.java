/*
 * Counting visitor that walks successors and raises the start element's incoming count once for
 * each visited element.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class IncomingCountVisitor extends CountingVisitor {
  IncomingCountVisitor(EModelElement element, RelationMatrix model, Map counts) {
    super(element, model, counts);
  }

  @Override
  public Set getReferences(EModelElement current) {
    return model.getSuccessors(current);
  }

  @Override
  public void markVisited(EModelElement current) {
    // The starting element is credited, not current, so the count is the number of nodes the
    // traversal reached.
    countsFor(element).incomingCount++;
  }
}
