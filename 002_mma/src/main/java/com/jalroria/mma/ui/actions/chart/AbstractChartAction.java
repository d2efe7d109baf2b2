/*
 * Base for chart menu actions. The inherited menu logic calls applyToElement or
 * showAllOccurrences. Each collects the marks to chart through ModelHelper, lets the subclass
 * build a ChartPanel in createChart, and shows that panel in the chart view. Subclasses decide
 * applicability and the panel type.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.readonly.AllActivations;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.OccurrenceRelationMenu;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartView;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

abstract class AbstractChartAction extends OccurrenceRelationMenu {

	/** The shell the charts' progress dialogs open on. */
	final Shell shell;

	public AbstractChartAction(Shell shell, String title, IItemSelection selection) {
		super(title, null, selection);
		this.shell = shell;
	}

	/**
	 * ChartView.register runs before its static instance is read.
	 */
	private final void showPanel(ChartPanel panel) {
		ChartView.register();
		ChartView.instance.showChart(panel, true);
	}

	@Override
	protected void applyToElement(Set appliedElems, Metaclass context) {
		List marksToProcess = ModelHelper.collectRelatedFor(appliedElems, context);

		// The element is passed only when exactly one is applied. Otherwise createChart gets null.
		ChartPanel chart = createChart(ChartMenu.singleElement(appliedElems), context, marksToProcess);
		showPanel(chart);

	}

	@Override
	protected void showAllOccurrences(Set appliedElems) {
		List marksToProcess = ModelHelper.findMatchingElements(null, appliedElems);

		// appliedElems must be non-empty and its first element a Metaclass, or this throws. If it
		// holds several metaclasses, which one is "first" depends on the set's iteration order.
		Metaclass context = (Metaclass) appliedElems.iterator().next();
		ChartPanel chart = createChart(AllActivations.ALL_ACTIVATIONS, context, marksToProcess);
		showPanel(chart);
	}

	abstract protected ChartPanel createChart(EModelElement singleElement, Metaclass context, List marksToProcess);
}
