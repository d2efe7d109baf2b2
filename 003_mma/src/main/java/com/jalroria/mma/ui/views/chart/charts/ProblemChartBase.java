/*
 * Base panel for problem charts that keeps the problem set in the elements field, which the apply
 * listeners read to rebuild series.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

 abstract class ProblemChartBase extends AbstractChartPanel {
  protected final Set elements;

  public ProblemChartBase(EModelElement element, String title, Set problems) {
    super(title, element, problems);
    elements = problems;
  }
}
