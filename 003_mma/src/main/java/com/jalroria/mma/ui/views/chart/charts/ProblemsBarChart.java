/*
 * Problems chart panel bound to a metaclass. It offers a nesting level combo and rebuilds a
 * ProblemTreeModel series whose depth comes from that level. The rebuild happens when the user
 * applies a level or when the selected element changes.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.common.ProblemViewMenu;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ProblemsBarChart extends ModelBoundChart {
  public static String title2 = "Problems Bar Chart";

  /**
   * Index into LEVEL_LABELS: the last index means unlimited depth, and any other index means depth
   * index+1.
   */
  int selectedLevel;

  public ProblemsBarChart(EModelElement element, Metaclass model, Collection<EModelElement> elements) {
    super(element, title2, model, elements, model );
  }

  @SuppressWarnings("nls")
  @Override
  public Composite createOptionsPanel(Composite parent) {
    Combo relationLevelCombo = addComboWithGroup
      (parent, "Nesting","Level:", LEVEL_LABELS,  0, "The nesting depth to be included");

    setApplyListener(new ProblemsLevelListener(this, relationLevelCombo));
    return relationLevelCombo.getParent();
  }

  @Override
  protected void onElementChanged(EModelElement element) {
    // Finds the elements related to the new element for this chart's metaclass, then rebuilds at
    // the current level.
    updateChart(element, ModelHelper.findRelatedItems(element, model));
  }

  @SuppressWarnings("nls")
  private void updateChart(EModelElement element, Collection<EModelElement> elements) {
    this.element = element;
    this.elements = elements;

    // Example: index 0 gives maxDepth 1 (root problems only), index 1 gives 2, and the last entry
    // gives -1.
    if (selectedLevel == LEVEL_LABELS.length - 1) {
      addSeries(new ProblemTreeModel(model, elements, -1));
    } else {
      addSeries(new ProblemTreeModel(model, elements, selectedLevel + 1));
    }
  }

  void addSeries(ChartSeriesData dataset) {
    refreshChart(dataset, new ProblemViewMenu(this));
  }
}
