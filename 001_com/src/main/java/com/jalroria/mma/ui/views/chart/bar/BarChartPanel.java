/*
 * Abstract chart panel that adds a statistics group and a bar-sorting choice to ChartPanel, and
 * rebuilds a BarChart from a ChartModel. setSubject stores the subject, calls the subclass hook
 * onSubjectChanged, which is where subclasses build a model and call refreshChart, and then
 * refreshes the scope info. refreshChart disposes the old chart, sorts the model by the radio
 * choice, creates a new BarChart and fills the statistics fields through drawChart.
 * createExtraSettings creates the text fields and createDataSettings creates sortAscending, so
 * both must run before refreshChart.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.math.RoundingMode;
import java.text.DecimalFormat;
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

import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler;

public abstract class BarChartPanel extends ChartPanel {

	private Text maxText;
	private Text minText;
	private Text averageText;
	private Text medianText;

	private Button sortAscending;

	protected BarChartPanel(String title, EModelElement subject, Object scope) {
		super(title, subject, scope);
	}

	@Override
	protected void createExtraSettings(Composite parent) {
		Group comp = new Group(parent, SWT.NONE);

		comp.setText("Statistics");
		comp.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		GridLayout gl = new GridLayout(4, false);
		comp.setLayout(gl);

		maxText = createReadOnlyField(comp, "Max");
		averageText = createReadOnlyField(comp, "Average");
		minText = createReadOnlyField(comp, "Min");
		medianText = createReadOnlyField(comp, "Median");
	}

	@Override
	protected void drawChart(ChartModel chartModel) {
		// Max and min are shown as integers; average and median go through formatValue.
		maxText.setText(Integer.toString(chartModel.getMax()));
		minText.setText(Integer.toString(chartModel.getMin()));
		averageText.setText(formatValue(chartModel.getAverage()));
		medianText.setText(formatValue(chartModel.getMedian()));
	}

	/**
	 * Keeps at most two decimals, rounded toward positive infinity: 2.341 gives "2.35" and 3.0
	 * gives "3".
	 */
	private String formatValue(float original) {
		DecimalFormat df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.CEILING);
		return df.format(original);
	}

	@Override
	protected void createDataSettings(Composite parent) {
		Group comp = new Group(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, true));
		comp.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		// Only the first radio button is kept in a field; refreshChart reads its selection, so
		// choosing Min->Max shows up there as false.
		sortAscending = new Button(comp, SWT.RADIO);
		Button sortMinToMax = new Button(comp, SWT.RADIO);
		comp.setText("Bar Sorting");
		sortAscending.setText("A->Z");
		sortAscending.setSelection(true);
		sortMinToMax.setText("Min->Max");
		sortMinToMax.setSelection(false);
	}

	protected final void refreshChart(ChartModel chartModel,
			SelectionMenuHandler contextMenuHandler) {
		// Disposes the previous chart before a new one is created in the same area.
		Control[] items = chartArea.getChildren();
		for (Control control : items)
			control.dispose();
		List series = chartModel.getSeries();
		if (series.isEmpty())
			showMessage("No data to display for the current settings");

		// With more than 50 series, only the message is shown: no chart is built and the
		// statistics are not updated.
		if (series.size() > 50) {
			showMessage("The number of groups ("
					+ Integer.toString(series.size())
					+ ") exceeds the limit of 50.");
		} else {
			chartModel.sortCategories(sortAscending.getSelection());

			// In vertical layout, the order is reversed after sorting.
			if (!horizontalButton.getSelection())
				chartModel.reverseCategories();

			String yLabel = chartModel.getSeriesTitle();

			// An empty model gets no chart, but the statistics are still filled below.
			if (!chartModel.isEmpty())
				new BarChart(chartArea, palette, chartModel, horizontalButton.getSelection(), 
						contextMenuHandler);
			
			drawChart(chartModel);
		}
		// Lays out, redraws and updates so that the new child appears straight away.
		chartArea.layout();
		chartArea.redraw();
		chartArea.update();
	}

	@Override
	public abstract Composite createChartPanel(Composite parent);

	@Override
	protected abstract void onSubjectChanged(EModelElement subject);

	@Override
	public final void setSubject(EModelElement subject) {
		this.subject = subject;
		onSubjectChanged(subject);
		refreshScopeInfo();
	}
}
