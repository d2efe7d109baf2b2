/*
 * Counts, for each selected element, the related elements reachable from it up to a depth, keyed
 * by their resolved metaclass, with one bar per selected element. Relation and diagram elements
 * are neither counted nor descended into. The constructor performs the whole walk through
 * collectAll and reports progress once per selected element.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

class NestedElementsBarChart extends ChartDataSet {

  private final Collection elements;
  private final int maxDepth;
  private final boolean descend;
  private final boolean inverse;
  private final Set visited = new HashSet();

  NestedElementsBarChart(Metaclass root,
                         Collection elements,
                         int maxDepth,
                         boolean descend,
                         boolean inverse,
                         IProgressMonitor monitor) {
    super("Nested Elements Bar Chart", root == null
        ? "Selected elements" : root.getName(), "Nested Metaclass", "# of Nested Elements",
        monitor);
    this.elements = elements;
    this.maxDepth = maxDepth;
    this.descend = descend;
    this.inverse = inverse;
    collectAll();
  }

  private void collectAll() {
    for (Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
      EModelElement element = (EModelElement) iterator.next();
      visited.clear();
      // The root is marked first, so a link leading back to it is counted but not walked again.
      visited.add(element);
      collectNested(element, element, 1);
      addBar(element);
      reportProgress();
    }
  }

  private void collectNested(EModelElement root, EModelElement element, int depth) {
    for (Iterator iterator = ModelElementAccess.getRelatedElements(element, inverse).iterator();
         iterator.hasNext(); ) {
      EModelElement nested = (EModelElement) iterator.next();
      ItemKindCategory kindCategory = ModelElementAccess.getItemKind(nested).getCategory();
      if (!ItemKindCategory.RELATION.equals(kindCategory) && !ItemKindCategory.DIAGRAM.equals(
          kindCategory)) {
        Metaclass nestedWrapper = ChartLabels.resolveValue(nested);
        // Counting happens before the visited check, so an element reached by two paths is counted
        // twice but descended into once.
        addElement(nestedWrapper, root, nested);
        // maxDepth -1 means no limit. maxDepth 2 records children and grandchildren only. Elements
        // of unknown kind are descended into only when descend is set. Each element is descended
        // into at most once per root.
        if ((depth < maxDepth || maxDepth == -1) && (descend || !(nestedWrapper instanceof UnknownItemKind))
            && visited.add(nested)) {
          // visited.add is evaluated last, so an element stopped by the depth or kind test is left
          // unmarked and can still be descended into from another path.
          collectNested(root, nested, depth + 1);
        }
      }
    }
  }
}
