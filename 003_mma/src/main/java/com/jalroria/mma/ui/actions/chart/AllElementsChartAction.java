/*
 * Chart action offering the problems bar chart for any metaclass. isApplicable accepts every
 * metaclass, and createChart wraps the source, target metaclass and collected values in a
 * ProblemsBarChart labelled with ProblemsBarChart.title2.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.charts.ProblemsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class AllElementsChartAction extends ChartAction {

    public AllElementsChartAction(IItemSelection recieverSelection) {
        super(ProblemsBarChart.title2, recieverSelection);
    }

    @Override
    protected boolean isApplicable(Metaclass baseElementAsMetaClass) {

        // No filtering by item kind, so this entry is offered for every metaclass.
        return true;
    }

    @Override
    protected ChartPanel createChart(final EModelElement source, final Metaclass targetMetaclass, final List values) {

        return new ProblemsBarChart(source, targetMetaclass, values);
    }

}
