/*
 * Base panel for bar charts: it builds the option controls (statistics fields, an orientation
 * choice and a sort choice) and rebuilds the chart from a ChartSeriesData model. refreshChart
 * reads the sort and orientation radios, reorders the model, creates a BarChartView in the chart
 * area and then fills the statistics through render. The option controls must therefore exist
 * before refreshChart or render runs.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

/**
 * The General Statistics panel.
 */
public abstract class AbstractChartPanel extends ChartPanel {

  private Text maxText;
  private Text minText;
  private Text averageText;
  private Text medianText;
  private Button sortButton;

  protected AbstractChartPanel(String title, EModelElement element, final Object model) {
  	super(title, element, model);
  }

  @Override
  protected void addSeriesControls(Composite optionsArea) {
    // to the left. A group with two label/text pairs per row
    Group statParent = new Group(optionsArea, SWT.NONE);
    statParent.setText("Statistics");
    statParent.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
    GridLayout modifiersParentLayout = new GridLayout(4, false);
    statParent.setLayout(modifiersParentLayout);
    // add components for the statistics
    maxText = addLabeledText(statParent, "Max");
    averageText = addLabeledText(statParent, "Average");
    minText = addLabeledText(statParent, "Min");
    medianText = addLabeledText(statParent, "Median");
  }

  @Override
  protected void render(ChartSeriesData seriesData) {
    // Max and min show as whole numbers, while average and median go through formatValue.
    maxText.setText(Integer.toString(seriesData.getMax()));
    minText.setText(Integer.toString(seriesData.getMin()));
    averageText.setText(formatValue(seriesData.getAverage()));
    medianText.setText(formatValue(seriesData.getMedian()));
  }

  @Override
  protected void addFilterControls(Composite optionsArea) {
    Group orientationParent = new Group(optionsArea, SWT.NONE);
    GridLayout orientationLayout = new GridLayout(1, true);
    orientationParent.setLayout(orientationLayout);
    orientationParent.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
    // The inherited actionButton is the Horizontal choice and is selected by default. refreshChart
    // passes its selection to BarChartView as the horizontal flag. The vertical button is not
    // kept, because the two radios share a parent.
    actionButton = new Button(orientationParent, SWT.RADIO);
    Button verticalButton = new Button(orientationParent, SWT.RADIO);
    orientationParent.setText("Orientation");
    actionButton.setText("Horizontal");
    actionButton.setSelection(true);
    verticalButton.setText("Vertical");
    verticalButton.setSelection(false);
  }

  @Override
  protected void addRangeControls(Composite optionsArea) {
    Group sortGroup = new Group(optionsArea, SWT.NONE);
    GridLayout orientationLayout = new GridLayout(1, true);
    sortGroup.setLayout(orientationLayout);
    sortGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
    // sortButton (A->Z, the default) becomes the argument to sortItems in refreshChart.
    sortButton = new Button(sortGroup, SWT.RADIO);
    Button minMaxButton = new Button(sortGroup, SWT.RADIO);
    sortGroup.setText("Bar Sorting");
    sortButton.setText("A->Z");
    sortButton.setSelection(true);
    minMaxButton.setText("Min->Max");
    minMaxButton.setSelection(false);
  }

  protected final void refreshChart(ChartSeriesData model, ChartMenuContributor chartSelectionHandler) {
    // Old chart widgets are disposed first, so each refresh replaces the chart instead of adding
    // another one.
    for(Control control:chartArea.getChildren()) {
      control.dispose();
    }
    List seriesData = model.getSeries();
    if(seriesData.isEmpty()) {
      showMessage("No data to display for the current settings");
    }
    // The limit counts series (groups). With 51 of them the message reads "The number of groups
    // (51) exceeds the limit of 50.", and neither the chart nor the statistics are updated.
    if(seriesData.size() > 50) {
      String barsSize = Integer.toString(seriesData.size());
      showMessage("The number of groups (" + barsSize + ") exceeds the limit of 50.");
    } else {
      model.sortItems(sortButton.getSelection());
      // With Vertical chosen, the sorted order is reversed before the chart reads it.
      if(!actionButton.getSelection()) {
        model.reverseItems();
      }
      model.getFooterText();
      if(!model.isEmpty()) {
        new BarChartView(chartArea, palette, model, actionButton.getSelection(), chartSelectionHandler);
      }
      render(model);
    }
    // Runs on every path, so the new chart or message is laid out and painted at once.
    chartArea.layout();
    chartArea.redraw();
    chartArea.update();
  }

  @Override
  public abstract Composite createOptionsPanel(Composite optionsArea);

  @Override
  protected abstract void onElementChanged(EModelElement newElement);

  @Override
  public final void setElement(EModelElement newElement) {
    this.element = newElement;
    onElementChanged(newElement);
		updateInfo();
  }

}
