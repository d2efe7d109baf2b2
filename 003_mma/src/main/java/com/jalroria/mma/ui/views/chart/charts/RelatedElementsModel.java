package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ReferenceExpander;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Builds the data set for the related elements bar chart based on
 * the supplied model name and collection of roots.
 */
@SuppressWarnings("nls")
public class RelatedElementsModel extends ChartSeriesData {

  private final Collection elements;
  protected final int maxDepth;
  protected final boolean outgoing;

  private final ElementFilter viewContext;

  public RelatedElementsModel( String modelName, Collection elements, int maxDepth
                             , boolean outgoing, ElementFilter viewContext
                             , IProgressMonitor monitor) {
    super
      ( "Related elements"
      , modelName
      , "Related Metaclass"
      , outgoing ? "# Related Elements" : "# Relating Elenents"
      , monitor);

    this.elements = elements;
    this.maxDepth = maxDepth;
    this.outgoing = outgoing;
    this.viewContext = viewContext;

    collect();
  }

  private void collect() {
    // The transaction bypass stays on for the whole traversal and is switched off again on the
    // normal path.
    ModelElementAccess.setBypassTransactions(true);
    try {
    for ( Object object : elements ) {
      EModelElement elem = (EModelElement) object;
      // A fresh visitor per root, so every visited element is counted on that root's bar in the
      // chosen direction.
      ReferenceExpander expander = new ReferenceExpander
        (new RelatedElementVisitor(this, elem, outgoing), viewContext);
      // maxDepth is passed as chosen, including -1 from the chart's last level.
      expander.collectReachable(elem, maxDepth);
      reportProgress();
      // The bar is added after the traversal has recorded its values.
      addBar(elem);
    }
    ModelElementAccess.setBypassTransactions(false);
    } catch (Exception e) {
      // a failed traversal ends the collection and is passed on; the bypass flag is still reset
      ModelElementAccess.setBypassTransactions(false);
      throw e;
    }
  }
}
