/*
 * Apply listener for the related elements chart that reads the level combo, refreshes the chart's
 * element collection and rebuilds the chart.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class RelatedDirectionListener implements SelectionListener {
  final RelatedElementsBarChart chart;
  private final Combo levelCombo;

  RelatedDirectionListener(RelatedElementsBarChart chart, Combo levelCombo) {
    this.chart = chart;
    this.levelCombo = levelCombo;
  }

  public void widgetSelected(SelectionEvent e) {
    chart.selectedLevel = levelCombo.getSelectionIndex();
    // In RelatedElementsBarChart, elementsFor ignores the direction flag; rebuildChart reads
    // outgoingButton again for the traversal direction.
    chart.elements = chart.elementsFor(chart.outgoingButton.getSelection());
    chart.rebuildChart(chart.element, chart.elements);
  }

  public void widgetDefaultSelected(SelectionEvent e) {}
}
