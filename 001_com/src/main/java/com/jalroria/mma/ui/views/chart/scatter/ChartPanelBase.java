package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.views.chart.bar.ChartModel;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ChartPanelBase extends ChartPanel {

	protected ChartPanelBase(String label, EModelElement chartable, Object context) {
		super(label, chartable, context);
		}

	final protected void renderData( ChartDataSource dataSet,
											SelectionMenuHandler selectionHandler) {
		// Old controls are disposed first so that each render replaces the chart instead of adding
		// another one beside it.
		for ( Control control : chartArea.getChildren() ) control.dispose();
		if ( dataSet.getPoints().isEmpty() ) showMessage("No data to display for the current settings");
		else ScatterChartBuilder.createChart(chartArea, palette, dataSet, horizontalButton.getSelection(), selectionHandler);
		// Layout, redraw and update together make the new chart or message appear at once.
		chartArea.layout();
		chartArea.redraw();
		chartArea.update();
		}

	@Override
	protected abstract void onSubjectChanged(EModelElement subject);

	@Override
	final public void setSubject(EModelElement subject) {
		// The subject is stored before the hook runs, so the subclass and refreshScopeInfo both
		// see the new one.
		this.subject = subject;
		onSubjectChanged(subject);
		refreshScopeInfo();
		}

	@Override
	abstract public Composite createChartPanel(Composite parent);

	@Override
	protected void createDataSettings(Composite panel) {
		// not used in this model analysis
		}

	@Override
	protected void createExtraSettings(Composite panel) {
		// not used in this model analysis
		}

	@Override
	protected void drawChart(ChartModel model) {
		// not used in this model analysis
		}
}
