/*
 * Scatter chart of related elements in a matrix model, with one combo that picks the relation
 * distance. The combo listener writes the chosen index into the level field and calls
 * refreshChart, which maps that index to a distance and shows a new MatrixScatterChart.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuItem;
import com.jalroria.mma.ui.views.chart.relations.StatisticsChart;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.MatrixScatterChart;

class DistanceLevelChart extends StatisticsChart {

	private static String title = "Related Element Scatter Chart";
	/**
	 * Starts at 0, matching the combo's initial selection index of 0.
	 */
	int level;
	private MatrixModel model;

	DistanceLevelChart(Shell parentShell, MatrixModel initialModel) {
		super(parentShell, title, null, "Trace Matrix View");
		model = initialModel;
	}

	@Override
	public Composite createOptionsPanel(Composite parent) {
		Composite optionsArea = new Composite(parent, SWT.NONE);
		optionsArea.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		optionsArea.setLayout(layout);
		
		// Index 0 is preselected, so the first refresh uses the first level label.
		Combo combo = addComboWithGroup(optionsArea, "Relations distance", "Level:", LEVEL_LABELS, 0, "The relation distance to be included");

		setApplyListener(new DistanceComboListener(this, combo));
		return optionsArea;
	}
	
	@Override
	protected void onElementChanged(EModelElement targetElement) {
		refreshChart();
	}

	public void refreshChart() {
		// The last label maps to a distance of -1; any other index i maps to i + 1, so index 0
		// gives 1 and index 2 gives 3.
		if (level == LEVEL_LABELS.length - 1) {
			showChart(new MatrixScatterChart(model, -1), new PropertyTableMenuItem(this));
		} else {
			showChart(new MatrixScatterChart(model, level + 1), new PropertyTableMenuItem(this));			
		}
	}

	@Override
	protected void addFilterControls(Composite panel) {
	}
}
