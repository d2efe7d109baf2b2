/*
 * Chart window showing problems counted over element trees, with a nesting combo that chooses the
 * depth. Selecting a new element recomputes the related elements for the model and redraws.
 * ProblemsNestingListener redraws for the current elements when the depth changes. Both paths
 * build an ElementTreeProblemsChart and pass it to show.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.common.ProblemViewMenuItem;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ProblemsBarChart extends BaseModelChart {

  public static String title = "Problems Bar Chart";
  /**
   * Index into LEVEL_LABELS from the nesting combo. Index i means depth i+1, and the last index
   * means unlimited depth.
   */
  int nestingIndex;

  public ProblemsBarChart(Shell shell,
                          EModelElement element,
                          Metaclass model,
                          Collection problems) {
    super(shell, element, title, model, problems, model);
  }

  @Override
  public Composite createOptionsPanel(Composite parent) {
    Combo problemsCombo = addComboWithGroup(parent, "Nesting", "Level:", LEVEL_LABELS, 0,
        "The nesting depth to be included");
    setApplyListener(new ProblemsNestingListener(this, problemsCombo));
    return problemsCombo.getParent();
  }

  @Override
  protected void onElementChanged(EModelElement element) {
    refreshWith(element, ModelElementHelper.findRelatedFor(element, model, false));
  }

  private void refreshWith(EModelElement element, Collection elements) {
    this.element = element;
    this.elements = elements;
    // Index 0 yields depth 1 (the root only) and index 1 yields depth 2. The last index yields -1,
    // which ElementTreeProblemsChart treats as unlimited.
    if (nestingIndex == LEVEL_LABELS.length - 1) {
      show(new ElementTreeProblemsChart(model, elements, -1));
    } else {
      show(new ElementTreeProblemsChart(model, elements, nestingIndex + 1));
    }
  }

  final void show(ChartDataSet dataSet) {
    updateChart(dataSet, new ProblemViewMenuItem(this));
  }

}
