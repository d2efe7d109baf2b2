/*
 * Counts, for each given element, the model elements reachable from it through related-element
 * links, grouped by their resolved metaclass. populate walks each element separately: it resets
 * the visited set and descends depth-first from that element. It records every reached element
 * against the element it started from, then adds a bar for that element. Relations and diagrams
 * are neither counted nor walked through. The direction, the depth limit and whether to descend
 * through unknown item kinds come from the constructor.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class NestedElementsChart extends ChartDataSet {

  private final Collection elements;
  private final int level;
  private final boolean recurseMetaclass;
  private final boolean incoming;
  private final Set visited = new HashSet();

  public NestedElementsChart(MetaClass metaclass, Collection elements, int level, boolean recurseMetaclass, boolean incoming, IProgressMonitor monitor) {
    super("Nested Elements Bar Chart", metaclass.getName(), "Nested Metaclass", "# Nested Elements", monitor);
    this.elements = elements;
    this.level = level;
    this.recurseMetaclass = recurseMetaclass;
    this.incoming = incoming;
    // Runs last because collectNested reads level, incoming and recurseMetaclass, which must
    // already be set.
    populate();
  }

  private void populate() {
    for (Iterator it = elements.iterator(); it.hasNext();) {
      EModelElement e = (EModelElement) it.next();
      // Clearing per top element lets the same element be counted again under different top
      // elements. Seeding with e itself stops the walk from descending back into its start.
      visited.clear();
      visited.add(e);
      collectNested(e, e, 1);
      addBar(e);
      reportProgress();
    }
  }

  private void collectNested(EModelElement parent, EModelElement element, final int level) {
    // this.incoming is passed through as the direction flag. The local parameter level shadows the
    // field, so this.level is the limit and level is the current depth.
    for (Iterator it = ModelElementAccess.getRelatedElements(element, Boolean.valueOf(this.incoming)).iterator(); it.hasNext();) {
      EModelElement e = (EModelElement) it.next();
      final ItemKindCategory category = ModelElementAccess.getItemKind(e).getCategory();
      if (ItemKindCategory.RELATION.equals(category) || ItemKindCategory.DIAGRAM.equals(category))
        continue;
      final Metaclass metaclass = ChartLabels.resolveValue(e);
      // The counted element is recorded under the top element parent, not under the element it was
      // reached from. With a limit of 2, neighbours at depth 1 are descended into and those at
      // depth 2 are only counted.
      addElement(metaclass, parent, e);
      // a level of -1 means no depth limit; each element is descended into once per top element
      if (level < this.level || this.level == -1)
        if ((recurseMetaclass || !(metaclass instanceof UnknownItemKind)) && visited.add(e))
          collectNested(parent, e, level + 1);
    }
  }

}
