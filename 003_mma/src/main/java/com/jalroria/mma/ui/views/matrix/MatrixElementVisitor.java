/*
 * Traversal callback for MatrixBuildJob: chooses the neighbours to follow and adds a chart value
 * for each element reached from the start element.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.ReferenceSource;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class MatrixElementVisitor implements ReferenceSource {
  private final EModelElement element;
  private final boolean outgoing;
  final MatrixBuildJob owner;

  public MatrixElementVisitor(MatrixBuildJob owner, EModelElement element, boolean outgoing) {
    this.owner = owner;
    this.element = element;
    this.outgoing = outgoing;
  }

  @Override
  public Set getReferences(EModelElement current) {
    // Outgoing traversal follows predecessors and incoming traversal follows successors, matching
    // the counting visitors in this package.
    if (outgoing) {
      return owner.model.getPredecessors(current);
    } else {
      return owner.model.getSuccessors(current);
    }
  }

  @Override
  public EModelElement getNavigationTarget(EModelElement current) {
    return current;
  }

  @Override
  public void markVisited(EModelElement current) {
    // The value is keyed by the visited element's data type and credited to the start element.
    Object dataType = ChartFormatter.getDataType(current);
    owner.addValue(dataType, element, current);
  }
}
