/*
 * Chart window for the distribution of a fixed problem set, where the user picks what forms the
 * bars and the groups. The static labels title the axes for every ProblemDistributionChart
 * subclass. The options panel installs DistributionBarsGroupListener, which turns the two combo
 * choices into one of those subclasses and passes it to show.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.ui.views.chart.common.ProblemViewMenuItem;

public class ProblemDistributionBarChart extends DistributionBaseChart {

  public static String title = "Problem Distribution Bar Chart";
  static String metaclassLabel = "Metaclass";
  static String severityLabel = "Severity";
  static String problemKindLabel = "Problem Kind";
  static String problemCountLabel = "# of Problems";
  static String selectDifferentHint = "Select different values for bars and grouping";

  public ProblemDistributionBarChart(Shell shell,
                                     EModelElement element,
                                     Set problems) {
    super(shell, element, title, problems);
  }

  @Override
  public Composite createOptionsPanel(Composite parent) {
    Group problemsGroup = new Group(parent, SWT.NONE);
    problemsGroup.setLayoutData(new GridData(SWT.LEFT, GridData.FILL, false, true));
    problemsGroup.setLayout(new GridLayout(2, false));
    problemsGroup.setText("Content");
    // The listener depends on this order: index 0 is metaclass, 1 is problem kind and 2 is
    // severity. Bars start on metaclass and groups on problem kind.
    String[] fields = new String[]{metaclassLabel, problemKindLabel, severityLabel};
    Combo barsField = addLabeledCombo(problemsGroup, "Bars", fields, 0, "");
    Combo groupsField = addLabeledCombo(problemsGroup, "Groups", fields, 1, "");
    setApplyListener(new DistributionBarsGroupListener(this, barsField, groupsField));
    return problemsGroup;
  }

  /**
   * An alternative control that installs DistributionGroupingListener on a two-option radio pair
   * and returns the pair's parent composite.
   */
  protected Composite createGroupingControl(Composite parent) {
    Button radioButton = addRadioPair(parent, "Grouping", severityLabel,
        metaclassLabel);
    setApplyListener(new DistributionGroupingListener(this, radioButton));
    return radioButton.getParent();
  }

  final void show(ChartDataSet barChart) {
    updateChart(barChart, new ProblemViewMenuItem(this));
  }

  @Override
  protected void onElementChanged(EModelElement newElement) {
    // nothing to do
  }
}
