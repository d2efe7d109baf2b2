package com.jalroria.mma.ui.views.chart.bar;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.views.chart.charts.ChartSeriesData;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

/**
 * 
 * Base for panels that prepare the calculation of chart data
 * and render bar charts.
 *  
 */
public abstract class ChartStatisticsPanel extends ChartPanel
{
	private Button sortButton;		
	private Group statisticsGroup = null;
	private BarChart barChart = null;
	protected final Shell shell;
	
	
	protected ChartStatisticsPanel(Shell parent, String view, EModelElement e, Object theme )
	{
		super(view, e, theme );
		shell = parent;
	}
	

	@Override
	protected void addSeriesControls(Composite options)
	{		
		statisticsGroup = new Group(options, SWT.NONE);
		statisticsGroup.setText("Statistics");
		statisticsGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		statisticsGroup.setLayout(new GridLayout(4, false));
		
		updateStatistics(" - ", " - ", " - ", " - ");
	}
	
	
	/**
	 * Existing rows are disposed first, so repeated calls do not pile up rows. addSeriesControls
	 * fills them with " - " until a chart is rendered.
	 */
	protected void updateStatistics( String max, String average, String min, String median )
	{
		// clear first
		for ( Control c : statisticsGroup.getChildren() )
		{
		    c.dispose();
		}
		
		addLabeledText(statisticsGroup, "Max").setText(max);		
		addLabeledText(statisticsGroup, "Average").setText(average);		
		addLabeledText(statisticsGroup, "Min").setText(min);		
		addLabeledText(statisticsGroup, "Median").setText(median);		
		
		// layout and draw
		statisticsGroup.pack();
		statisticsGroup.redraw();
		statisticsGroup.layout();
	}

	
	protected void renderChart(ChartDataSet scope)
	{
		updateStatistics(
		  Integer.toString( scope.getMaxCount() ),
		  formatValue( scope.getAverageCount() ),
		  Integer.toString( scope.getMinCount() ),
		  formatValue( scope.getMedianCount() ) ); 
      
	}

	
	/**
	 * The same statistics for a data set of the chart view's series form.
	 */
	@Override
	protected void render(ChartSeriesData data)
	{
		updateStatistics(Integer.toString(data.getMax()), formatValue(data.getAverage()),
		  Integer.toString(data.getMin()), formatValue(data.getMedian()));
	}

	/**
	 * Create controls for the chart orientation
	 */
	@Override
	protected void addFilterControls(Composite typeControls)
	{
		Group typeGroup = new Group(typeControls, SWT.NONE);
		typeGroup.setLayout(new GridLayout(1, true));
		typeGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));

		// actionButton is the Horizontal radio. Its selection sets the chart orientation and, in
		// updateChart, whether the bar order is reversed.
		actionButton = new Button(typeGroup, SWT.RADIO);
		Button generalizeButton = new Button(typeGroup, SWT.RADIO);

		typeGroup.setText("Orientation");
		actionButton.setText("Horizontal");
		actionButton.setSelection(true);

		generalizeButton.setText("Vertical");
		generalizeButton.setSelection(false);
	}

	
	/**
	 * Create controls for the bar sorting order
	 */
	@Override
	protected void addRangeControls(Composite rangeControls)
	{
		Group rangeGroup = new Group(rangeControls, SWT.NONE);
		rangeGroup.setLayout(new GridLayout(1, true));
		rangeGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		
		// A selected sortButton means A->Z and is passed directly to sortBars.
		sortButton = new Button(rangeGroup, SWT.RADIO);
		Button transitiveButton = new Button(rangeGroup, SWT.RADIO);
		
		rangeGroup.setText("Bar Sorting");
		sortButton.setText("A->Z");
		sortButton.setSelection(true);
		transitiveButton.setText("Max->Min");				
		transitiveButton.setSelection(false);
	}
	
	
	protected final void updateChart(ChartDataSet dataSet, ChartMenuContributor selectionListener)
	{
		BarChart container = null;

		// clear old content first
		for ( Control c : chartArea.getChildren() )
		{
		    c.dispose();
		}
		
		// An empty series list shows the message but still goes on to sorting and statistics. The
		// chart itself is skipped only when hasNoData is true. More than 50 series skips both
		// chart and statistics.
		List bars = dataSet.getSortedSeries();
		if (bars.isEmpty())
		{
			showMessage("No data to display for the current settings");
		}
		
		if (bars.size() > 50)
		{
			showMessage("The number of groups (" +  Integer.toString( bars.size() )
			  + ") exceeds the limit of 50.");
		}
		else
		{
			dataSet.sortBars(sortButton.getSelection());
			// Vertical orientation reverses the sorted bar order.
			if (!actionButton.getSelection())
			{
				dataSet.reverseBars();
			}
			
			// 1. Draw new chart.
			String label = dataSet.getCountLabel();
			
			if (!dataSet.isEmpty())
			{
			    container = new BarChart( chartArea, ColorScheme.forControl(chartArea, false), dataSet,
					actionButton.getSelection(), selectionListener );
			}
		
			// 2. Update statistics.
			renderChart( dataSet );
		}

		// layout and draw
		chartArea.layout();
		chartArea.redraw();
		chartArea.update();
		
		// The size warning opens only after the new content has been laid out and redrawn.
		if (container != null) {		    
		    container.showWarning();
		}
	}
	

	/**
	 * Called when the displayed element changes.
	 * @param element the new element
	 */
	@Override
	protected abstract void onElementChanged(EModelElement element);

	
	/**
	 * Order matters: the element is stored first, then the subclass is notified, and only then is
	 * the scope refreshed.
	 */
	@Override
	public final void setElement( EModelElement e )
	{
		this.element = e;
		onElementChanged( element );
		updateInfo();
	}	

	
	public void dispose()
	{
	    if ( barChart != null && !barChart.isDisposed() )
	    {
            barChart.dispose();
	    }
	}	

	@Override
	public abstract Composite createOptionsPanel(Composite composite);
}
