package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Builds the data set for the nested elements bar chart based on
 * the supplied metaclass and collection of roots.
 */
@SuppressWarnings("nls")
class NestedElementsModel extends ChartSeriesData {
  private final Collection elements;

  private final int maxDepth;
  private final boolean includeDefault;
  private final boolean includeInverse;

  private final Set<EModelElement> visited = new HashSet<EModelElement>();


  NestedElementsModel( Metaclass metaclass
                     , Collection elements
                     , int maxDepth
                     , boolean includeDefault
                     , boolean includeInverse
                     , IProgressMonitor monitor) {
    super
      ( "Nested Elements Bar Chart"
      , metaclass.getName()
      , "Nested Metaclass"
      , "# Nested Elements"
      , monitor);

    this.elements = elements;
    this.maxDepth = maxDepth;
    this.includeDefault = includeDefault;
    this.includeInverse = includeInverse;

    // Collection runs in the constructor, so the data set is complete once construction returns.
    collectNested();
  }

  /**
   * One bar per root, counting everything nested under it; progress advances once per root.
   */
  private void collectNested() {
    for ( EModelElement elem : (Collection<EModelElement>) elements) {
      visited.clear();
      visited.add(elem);
      addNested(elem, elem, 1);
      addBar(elem);
      reportProgress();
    }
  }

  /**
   * context stays the root through the whole recursion, so every value lands on that root's bar;
   * the first call uses depth 1.
   */
  private void addNested(EModelElement context, EModelElement elem, int depth) {
    Collection<EModelElement> reachable = ModelElementAccess.getRelatedElements(elem, includeInverse);

    for (EModelElement subelement : reachable) {
      ItemKindCategory category = ModelElementAccess.getItemKind(subelement).getCategory();
      // Relations and diagrams are neither counted nor descended into.
      if ( ItemKindCategory.RELATION.equals(category)
        || ItemKindCategory.DIAGRAM.equals(category) ) {
        continue;
      }
      Metaclass metaclass = ChartFormatter.getDataType(subelement);
      addValue(metaclass, context, subelement);
      // maxDepth -1 means no limit. With maxDepth 2, the root's children are counted at depth 1
      // and their children at depth 2, then recursion stops. Unknown-metaclass elements are
      // counted but only descended into when includeDefault is set. Each element is descended
      // into at most once per root.
      if ( ( depth < maxDepth
        || maxDepth == -1 )
        && ( includeDefault
          || ! PredefinedItem.UNKNOWN.equals(metaclass) )
        && visited.add(subelement) ) {
        addNested(context, subelement, depth + 1);
      }
    }
  }
}
