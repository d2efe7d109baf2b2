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

import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartSelectionListener;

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
	
	
	protected ChartStatisticsPanel(Shell parent, String view, EModelElement e, Object theme )
	{
		super(parent, view, e, theme );
	}
	

	@Override
	protected void createDataControls(Composite options)
	{		
		statisticsGroup = new Group(options, SWT.NONE);
		statisticsGroup.setText("Statistics");
		statisticsGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		statisticsGroup.setLayout(new GridLayout(4, false));
		
		updateStatistics(" - ", " - ", " - ", " - ");
	}
	
	
	/**
	 * Existing rows are disposed first, so repeated calls do not pile up rows. createDataControls
	 * fills them with " - " until a chart is rendered.
	 */
	protected void updateStatistics( String max, String average, String min, String median )
	{
		// clear first
		for ( Control c : statisticsGroup.getChildren() )
		{
		    c.dispose();
		}
		
		addTextRow(statisticsGroup, "Max", max );		
		addTextRow(statisticsGroup, "Average", average );		
		addTextRow(statisticsGroup, "Min", min );		
		addTextRow(statisticsGroup, "Median", median );		
		
		// layout and draw
		statisticsGroup.pack();
		statisticsGroup.redraw();
		statisticsGroup.layout();
	}

	
	@Override
	protected void renderChart(ChartDataSet scope)
	{
		updateStatistics(
		  Integer.toString( scope.getMaxCount() ),
		  formatValue( scope.getAverageCount() ),
		  Integer.toString( scope.getMinCount() ),
		  formatValue( scope.getMedianCount() ) ); 
      
	}

	
	/**
	 * Create controls for the chart orientation
	 */
	@Override
	protected void createTypeControls(Composite typeControls)
	{
		Group typeGroup = new Group(typeControls, SWT.NONE);
		typeGroup.setLayout(new GridLayout(1, true));
		typeGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));

		// applyButton is the Horizontal radio. Its selection sets the chart orientation and, in
		// updateChart, whether the bar order is reversed.
		applyButton = new Button(typeGroup, SWT.RADIO);
		Button generalizeButton = new Button(typeGroup, SWT.RADIO);

		typeGroup.setText("Orientation");
		applyButton.setText("Horizontal");
		applyButton.setSelection(true);
		attachControl(applyButton);

		generalizeButton.setText("Vertical");
		generalizeButton.setSelection(false);
		attachControl(applyButton);

		attachControl(generalizeButton);
	}

	
	/**
	 * Create controls for the bar sorting order
	 */
	@Override
	protected void createRangeControls(Composite rangeControls)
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
		attachControl(sortButton);
		transitiveButton.setText("Max->Min");				
		transitiveButton.setSelection(false);
		attachControl(transitiveButton);				
	}
	
	
	protected final void updateChart(ChartDataSet dataSet, ChartSelectionListener selectionListener)
	{
		BarChart container = null;

		// clear old content first
		for ( Control c : contentPanel.getChildren() )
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
			if (!applyButton.getSelection())
			{
				dataSet.reverseBars();
			}
			
			// 1. Draw new chart.
			String label = dataSet.getCountLabel();
			
			if (!dataSet.hasNoData())
			{
			    container = new BarChart( contentPanel, theme, dataSet,
					applyButton.getSelection(), selectionListener );
			}
		
			// 2. Update statistics.
			renderChart( dataSet );
		}

		// layout and draw
		contentPanel.layout();
		contentPanel.redraw();
		contentPanel.update();
		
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
		refreshScope();
	}	

	
	@Override
	public void dispose()
	{
	    if ( barChart != null && !barChart.isDisposed() )
	    {
            barChart.dispose();
	    }
	    super.dispose();
	}	

	@Override
	public abstract Composite createOptionsArea(Composite composite);
}
