/*
 * Handles double clicks on the chart: when the item under an axis label is a model element, it is
 * selected in the explorer. The tooltip text is cleared after every double click, whatever was
 * hit.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

class DoubleClickListener implements MouseListener {

  final BarChartView chart;

  DoubleClickListener(BarChartView chart) {
    this.chart = chart;
  }

  public void mouseDown(MouseEvent e) {
  }

  public void mouseUp(MouseEvent e) {
  }

  public void mouseDoubleClick(MouseEvent e) {
    Object item = chart.findItemAt(chart.model, e);
    if (item instanceof EModelElement) {
      EModelElement elem = (EModelElement) item;
      ToolAccessRegistry.getUIAccess().selectItemInExplorer(elem);
    }
    chart.setToolTipText(null);
  }

}
