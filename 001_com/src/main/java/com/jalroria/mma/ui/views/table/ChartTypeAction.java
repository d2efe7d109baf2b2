/*
 * A menu action bound to one ElementFilter, whose label and icon it takes. Running it opens a
 * RelatedElementsChart over the selected elements, using the parent menu's scope and the shared
 * selection-origin element.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.bar.RelatedElementsChart;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ChartTypeAction extends ElementAction {

  private final ElementFilter chartType;
  final ChartViewMenu parentMenu;

  ChartTypeAction(ChartViewMenu parentMenu, Shell shell, Set selection, ElementFilter type) {
    super(shell, selection, type.getLabel(), type.getImageDescriptor());
    this.chartType = type;
    this.parentMenu = parentMenu;
  }

  public void run() {
    openChart(new RelatedElementsChart(ChartViewMenu.SELECTION_ORIGIN, parentMenu.scope, elements, chartType));
  }

}
