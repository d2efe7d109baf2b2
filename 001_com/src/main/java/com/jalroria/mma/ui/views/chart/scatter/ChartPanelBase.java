package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.views.chart.charts.ChartSeriesData;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ChartPanelBase extends ChartPanel {

	protected ChartPanelBase(String label, EModelElement chartable, Object context) {
		super(label, chartable, context);
		}

	final protected void renderData( ChartDataSource dataSet,
											ChartMenuContributor selectionHandler) {
		// Old controls are disposed first so that each render replaces the chart instead of adding
		// another one beside it.
		for ( Control control : chartArea.getChildren() ) control.dispose();
		// The built ChartPanel has no orientation buttons; scatter charts are drawn horizontal, the old default.
		if ( dataSet.getPoints().isEmpty() ) showMessage("No data to display for the current settings");
		else ScatterChartBuilder.createChart(chartArea, ColorManager.getInstance(chartArea.getDisplay()), dataSet, true, selectionHandler);
		// Layout, redraw and update together make the new chart or message appear at once.
		chartArea.layout();
		chartArea.redraw();
		chartArea.update();
		}

	@Override
	protected abstract void onElementChanged(EModelElement subject);

	@Override
	final public void setElement(EModelElement subject) {
		// The subject is stored before the hook runs, so the subclass and refreshScopeInfo both
		// see the new one.
		this.element = subject;
		onElementChanged(subject);
		updateInfo();
		}

	@Override
	abstract public Composite createOptionsPanel(Composite parent);

	@Override
	protected void addSeriesControls(Composite panel) {
		// not used in this model analysis
		}

	@Override
	protected void addFilterControls(Composite panel) {
		// not used in this model analysis
		}

	@Override
	protected void addRangeControls(Composite panel) {
		// not used in this model analysis
		}

	@Override
	protected void render(ChartSeriesData model) {
		// not used in this model analysis
		}
}
