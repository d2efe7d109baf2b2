/*
 * Chart action for the nested elements bar chart, labelled with NestedElementsBarChart.chartName;
 * it builds a NestedElementsBarChart from the source, target metaclass and values.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.charts.NestedElementsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class ElementChartAction extends ChartAction {

    public ElementChartAction(IItemSelection recieverSelection) {
        super(NestedElementsBarChart.chartName, recieverSelection);
    }

    @Override
    protected boolean isApplicable(Metaclass baseElementAsMetaClass) {

        // Any metaclass whose item kind category is neither RELATION nor DIAGRAM qualifies, so a
        // relation or diagram metaclass gets no nested-elements chart.
        ItemKindCategory cat = baseElementAsMetaClass.getItemKind().getCategory();
        return !(ItemKindCategory.RELATION.equals(cat) || ItemKindCategory.DIAGRAM.equals(cat));

    }

    @Override
    protected ChartPanel createChart(EModelElement source, Metaclass targetMetaclass, List values) {

        return new NestedElementsBarChart(source, targetMetaclass, values);
    }
}
