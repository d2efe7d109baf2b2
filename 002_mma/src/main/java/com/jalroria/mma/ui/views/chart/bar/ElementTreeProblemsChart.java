/*
 * Counts the problems attached to each selected element and to the elements reachable from it
 * through related-element links. Each problem is recorded against its kind and the starting
 * element, and then a bar is added for that element. The constructor does all the work through
 * collectAll, without a progress monitor.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementTreeProblemsChart extends ChartDataSet {

  private final Collection elements;
  private final int maxDepth;
  private final Set visited = new HashSet();

  ElementTreeProblemsChart(Metaclass root,
                           Collection elements,
                           int maxDepth) {
    super("Element Tree problems", root == null ? "Selected Elements" : root.getName(), "Severity",
        "# of Problems", null);
    this.elements = elements;
    this.maxDepth = maxDepth;
    collectAll();
  }

  private void collectAll() {
    for (Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
      EModelElement element = (EModelElement) iterator.next();
      // Cleared for each root, so an element shared by two roots counts for both, yet it counts
      // once within one root's tree and cycles end.
      visited.clear();
      addTreeProblems(element, element, 1);
      addBar(element);
    }
  }

  private void addTreeProblems(EModelElement root, EModelElement element, int currentDepth) {
    if (!visited.add(element)) {
      return;
    }
    for (Problem problem : (Collection<Problem>) ActivationManager.getInstance()
        .getReferencingElements(element)) {
      addElement(problem.getKind(), root, problem);
    }
    // Problems are recorded before the depth test. Depth 1 therefore covers only the root's own
    // problems, depth 2 adds those of its direct related elements, and -1 never stops.
    if (currentDepth >= maxDepth && maxDepth != -1) {
      return;
    }
    for (Iterator iterator = ModelElementAccess.getRelatedElements(element, false).iterator(); iterator.hasNext(); ) {
      EModelElement nestedElement = (EModelElement) iterator.next();
      addTreeProblems(root, nestedElement, currentDepth + 1);
    }
  }
}
