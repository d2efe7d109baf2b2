/*
 * Chart panel showing how a set of problems is distributed over two of three criteria: metaclass,
 * problem kind and severity. createOptionsPanel builds Bars and Groups combos over the same three
 * labels and registers a DistributionBarsListener. That listener builds a DistributionBase
 * subclass and passes it to addSeries. createGroupingButton offers a radio-based alternative
 * backed by DistributionGroupingListener. The static labels are shared with the series classes as
 * criterion and axis captions.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ProblemViewMenu;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ProblemDistributionBarChart extends ProblemChartBase {
  public static String title3 = "Problem Distribution Bar Chart";

  static String metaclassLabel = "Metaclass";
  static String severityLabel = "Severity";
  static String problemKindLabel = "Problem Kind";
  static String problemCountLabel = "# Problems";
  static String selectDifferentHint = "Select different values for bars and grouping";

  public ProblemDistributionBarChart(EModelElement element, Set<Problem> elements) {
    super(element, title3, elements);
  }

  @SuppressWarnings("nls")
  @Override
  public Composite createOptionsPanel(Composite parent) {
    Group barsGroup = new Group(parent, SWT.NONE);

    barsGroup.setLayoutData        (new GridData(SWT.LEFT, SWT.FILL, false, true));
    barsGroup.setLayout            (new GridLayout(2, false));
    barsGroup.setText            ("Content");

    // This order fixes the indices DistributionBarsListener switches on: 0 Metaclass, 1 Problem
    // Kind, 2 Severity.
    String[] columns = new String[] { ProblemDistributionBarChart.metaclassLabel
                                    , ProblemDistributionBarChart.problemKindLabel
                                    , ProblemDistributionBarChart.severityLabel};

    // Bars starts at index 0 and Groups at index 1, so the initial pair is Metaclass by Problem
    // Kind rather than the hint case.
    Combo bars = addLabeledCombo(barsGroup, "Bars", columns, 0, "");
    Combo groups = addLabeledCombo(barsGroup, "Groups", columns, 1, "");

    setApplyListener(new DistributionBarsListener(this, bars, groups));
    return barsGroup;
  }

  @SuppressWarnings("nls")
  protected Composite createGroupingButton(Composite parent) {
    Button radios = addRadioPair
      (parent, "Grouping", severityLabel, metaclassLabel);

    setApplyListener(new DistributionGroupingListener(this, radios));
    return radios.getParent();
  }

  /**
   * Hands the dataset to refreshChart together with a new ProblemViewMenu bound to this chart.
   */
  void addSeries(ChartSeriesData dataset) {
    refreshChart(dataset, new ProblemViewMenu(this));
  }
  /**
   * A change of model element leaves the chart as it is; only the apply listeners rebuild it.
   */
  @Override
  protected void onElementChanged(EModelElement element) {
  }
}
