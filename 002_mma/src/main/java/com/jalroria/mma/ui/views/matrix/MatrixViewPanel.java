/*
 * Bar chart of related elements built on a matrix model. The outgoing button chooses whether the
 * model's rows or its columns are the charted elements. The nesting index chooses the depth passed
 * to ElementChart.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.ui.views.chart.bar.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuItem;
import com.jalroria.mma.ui.views.matrix.calc.ElementChart;
import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

class MatrixViewPanel extends RelatedElementsBarChart {

	private final MatrixModel model2;

	protected MatrixViewPanel(Shell theParentShell, MatrixModel theInitialModel) {
		// The anonymous filter only supplies the view label and no image.
		super(theParentShell, null, null, null, new AbstractElementFilter() { // its TraceMatrixDescriptor is 003's
			public String getLabel() { return "Trace Matrix View"; }
			public ImageDescriptor getImageDescriptor() { return null; }
		});
		model2 = theInitialModel;
	}

	@Override
	protected void onElementChanged(EModelElement targetElement) {
		// A selected outgoing button uses the model's rows; otherwise its columns are used.
		Collection elements = outgoingButton.getSelection() ? model2.getRows() : model2.getColumns();
		refreshWith(targetElement, elements);
	}

	@Override
	protected void refreshWith(EModelElement element, Collection elements) {
		// The last level label maps to depth -1; any other index n maps to n + 1, so index 0 asks
		// ElementChart for depth 1.
		if (nestingIndex == LEVEL_LABELS.length - 1) {
			updateChart(new ElementChart(model2, 
									   -1, 
									   outgoingButton.getSelection()), new PropertyTableMenuItem(this));
		} else {
			updateChart(new ElementChart(model2, 
									   nestingIndex + 1, 
									   outgoingButton.getSelection()), new PropertyTableMenuItem(this));			
		}
	}

	@Override
	protected Collection elementsFor(boolean incoming) {
		// The result depends on the outgoing button's state, not on the incoming argument.
		return outgoingButton.getSelection() ? model2.getRows() : model2.getColumns();
	}
	
	
	
}
