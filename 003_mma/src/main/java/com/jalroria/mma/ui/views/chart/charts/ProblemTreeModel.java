/*
 * Builds the data for the problems bar chart. For each root element, it walks related elements
 * down to maxDepth and counts every problem returned for a visited element, grouped by the
 * problem's kind. All of these counts go to the root's bar.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("nls")
class ProblemTreeModel extends ChartSeriesData {
  private final Collection elements;

  private final int maxDepth;

  /**
   * Cleared for each root, so an element reachable from two roots counts for both, but within one
   * root its problems are counted once.
   */
  private final Set<EModelElement> visited = new HashSet<EModelElement>();

  ProblemTreeModel( Metaclass model
                  , Collection elements
                  , int maxDepth) {
    super
      ( "Element Tree problems"
      , model.getName()
      , "Severity"
      , "# Problems"
      , null);

    this.elements = elements;
    this.maxDepth = maxDepth;

    // Collection runs in the constructor with no progress monitor, so the data is complete when
    // construction returns.
    collect();
  }

  private void collect() {
    for ( EModelElement elem : (Collection<EModelElement>) elements) {
      visited.clear();
      addProblems(elem, elem, 1);
      addBar(elem);
    }
  }

  private void addProblems(EModelElement context, EModelElement elem, int depth) {
    // Skips elements already visited under this root, which also ends cycles among related
    // elements.
    if (!visited.add(elem)) {
      return;
    }
    ActivationManager activation = ActivationManager.getInstance();

    for (Problem problem : (Collection<Problem>) activation.getReferencingElements(elem)) {
      addValue(problem.getKind(), context, problem);
    }
    // A maxDepth of -1 means no limit. With maxDepth 1 only the root's own problems count; with 2,
    // those of its directly related elements count too.
    if ( depth < maxDepth
      || maxDepth == -1 ) {
      for (EModelElement subelement : (Set<EModelElement>) ModelElementAccess.getRelatedElements(elem, false)) {
        addProblems(context, subelement, depth + 1);
      }
    }
  }
}
