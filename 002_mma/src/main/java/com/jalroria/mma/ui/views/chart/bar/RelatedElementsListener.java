/*
 * Applies the distance combo to a RelatedElementsBarChart and redraws it.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class RelatedElementsListener implements SelectionListener {
  final RelatedElementsBarChart chart;
  private final Combo combo;

  RelatedElementsListener(RelatedElementsBarChart chart, Combo combo) {
    this.chart = chart;
    this.combo = combo;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // nestingIndex must be stored before refreshWith, which reads it. The elements are fetched
    // again for the selected direction, and the chart's current element is kept.
    chart.nestingIndex = combo.getSelectionIndex();
    chart.elements = chart.elementsFor(chart.outgoingButton.getSelection());
    chart.refreshWith(chart.element, chart.elements);
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
    // Empty.
  }
}
