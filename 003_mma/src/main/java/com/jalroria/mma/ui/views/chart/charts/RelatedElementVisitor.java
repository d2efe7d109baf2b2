/*
 * Traversal callback for the related elements series. For each element the reference traversal
 * reports, it adds a value under that element's metaclass to the bar of the root element it was
 * created for.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.modelaccess.traversal.AbstractReferenceSource;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import org.eclipse.emf.ecore.EModelElement;

class RelatedElementVisitor extends AbstractReferenceSource {
  final RelatedElementsModel chart;
  private final EModelElement source;

  RelatedElementVisitor(RelatedElementsModel chart, EModelElement source, boolean outgoing) {
    super(outgoing);
    this.source = source;
    this.chart = chart;
  }

  @SuppressWarnings("nls")
  @Override
  public void markVisited(EModelElement elem) {
    chart.addValue(ChartFormatter.getDataType(elem), source, elem);
  }
}
