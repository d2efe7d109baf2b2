/*
 * Chart action for the related-elements chart titled RelatedElementsChart.TITLE, placed after the
 * separator in ChartViewMenu. It applies to the same three item kind categories as
 * RelatedElementsBarChartAction. It differs only in building a RelatedElementsChart instead of the
 * bar chart, again with an AllRelationshipsFilter.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.relations.RelatedElementsChart;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class StructureChartAction extends ChartAction {

    public StructureChartAction(IItemSelection recieverSelection) {
        super(RelatedElementsChart.TITLE, recieverSelection);
    }

    /**
     * @see com.jalroria.mma.ui.actions.OccurrenceRelationMenu#isApplicable(com.jalroria.mma.data.definition.Metaclass)
     */
    @Override
    protected boolean isApplicable(Metaclass baseElementAsMetaClass) {

        ItemKind itemKind = baseElementAsMetaClass.getItemKind();

        ItemKindCategory itemKindCategory = itemKind.getCategory();
        // This test matches RelatedElementsBarChartAction's, so as long as the two lists stay
        // equal, both entries are offered or withheld together for any metaclass.
        return (ItemKindCategory.CLASSIFIER.equals(itemKindCategory) ||
                ItemKindCategory.PACKAGER.equals(itemKindCategory) ||
                ItemKindCategory.BEHAVIOR_NODE.equals(itemKindCategory));
    }

    /**
     * @see com.jalroria.mma.ui.actions.chart.ChartAction#createChart(org.eclipse.emf.ecore.EModelElement,
     *      com.jalroria.mma.data.definition.Metaclass, java.util.List)
     */
    @Override
    protected ChartPanel createChart(final EModelElement source, final Metaclass targetMetaclass, final List values) {

        // The source may be null when several elements were chosen, or the ALL_ACTIVATIONS marker
        // on the all-occurrences path; a new filter is created for each chart.
        return new RelatedElementsChart(source, targetMetaclass, values, new AllRelationshipsFilter());
    }

}
