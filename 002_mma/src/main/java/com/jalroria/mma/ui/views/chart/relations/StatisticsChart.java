package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.views.chart.charts.ChartSeriesData;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

/**
 * Panel that hosts one scatter chart at a time, together with a box of four statistics.
 */
public abstract class StatisticsChart extends ChartPanel
{
	private Group statsGroup = null;
	private ScatterChart scatterChart = null;
	protected final Shell shell;
	
	protected StatisticsChart(Shell shell, String title, EModelElement element, Object settings) {
		super(title, element, settings);
		this.shell = shell;
	}
	
	
    /**
     * {@inheritDoc}
     */
    protected void addSeriesControls(Composite parent) {
    	statsGroup = new Group(parent, SWT.NONE);
		statsGroup.setText("Statistics");
		statsGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		statsGroup.setLayout(new GridLayout(4,false));
		// Placeholders shown until a dataset is displayed.
		setStatisticValues(" - ", " - ", " - ", " - ");
	}
    
    
	/**
	 * All four rows are rebuilt on each call by disposing the previous children first.
	 */
	protected void setStatisticValues(	String averageIn, 
    									String medianIn, 
    									String averageOut, 
    									String medianOut ) {
		for (Control c : statsGroup.getChildren()) {
			c.dispose();
		}
		addLabeledText(statsGroup, "Average In").setText(averageIn);
		addLabeledText(statsGroup, "Median In").setText(medianIn);
		addLabeledText(statsGroup, "Average Out").setText(averageOut);
		addLabeledText(statsGroup, "Median Out").setText(medianOut);
		statsGroup.pack();
		statsGroup.redraw();
		statsGroup.layout();
    }
	
	
	/**
	 * "In" rows take y and "Out" rows take x, matching RelationCountData, where x counts outgoing
	 * and y counts incoming.
	 */
	protected void showStatistics(ScatterData data) {
		setStatisticValues(	formatValue(data.getAverageY()), 
							formatValue(data.getMedianY()), 
							formatValue(data.getAverageX()), 
							formatValue(data.getMedianX()) );
	}


	/**
	 * {@inheritDoc}
	 */
	protected void render(ChartSeriesData dataset) {
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	protected void addRangeControls(Composite parent) {
	}
	
	/**
	 * Creates and displays a scatter chart with the provided data set.
	 * 
	 * @param data The data points to be rendered
	 * @param selectionHandler Handler for points selected on the chart
	 */
	protected final void showChart(ScatterData data, ChartMenuContributor selectionHandler) {
		// The previous chart is a child of chartArea and is disposed here. The isDisposed check
		// below stops it being disposed twice.
		for (Control child : chartArea.getChildren()) {
			child.dispose();
		}
		// With no points, the statistics keep their previous values, and the averages are never
		// computed over zero points.
		if (data.getPoints().isEmpty()) {
			showMessage("No data to display for the current settings");
		} else {
			if (scatterChart != null && !scatterChart.isDisposed()) {
				scatterChart.dispose();
			}
			scatterChart = new ScatterChart(chartArea, ColorScheme.forControl(chartArea, false), data, selectionHandler);
			showStatistics(data);
		}
		chartArea.layout();
		chartArea.redraw();
		chartArea.update();
	}
	
	
	/**
	 * Must be implemented by children.
	 * @see com.jalroria.mma.ui.views.chart.common.ChartPanel#createOptionsPanel(Composite)
	 */
	public abstract Composite createOptionsPanel(Composite parent);
	
	
	protected abstract void onElementChanged(EModelElement element);

	
	/**
	 * The field is set before the subclass callback, so its rebuild and updateInfo both see the
	 * new element.
	 */
	public final void setElement(EModelElement element) {
		super.element = element;
		onElementChanged(element);
		updateInfo();
	}
	
	
	public void dispose() {
		if (scatterChart != null && !scatterChart.isDisposed()) scatterChart.dispose();
	}
	
}
