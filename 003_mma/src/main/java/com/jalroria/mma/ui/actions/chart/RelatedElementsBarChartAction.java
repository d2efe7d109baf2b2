/*
 * Chart action for the related elements bar chart, with a fixed label. It is offered for
 * classifier, packager and behavior node metaclasses, and builds a RelatedElementsBarChart that
 * uses an AllRelationshipsFilter.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.charts.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class RelatedElementsBarChartAction extends ChartAction {

    public RelatedElementsBarChartAction(IItemSelection recieverSelection) {
        super("Related Elements Bar Chart", recieverSelection);
    }

    @Override
    protected boolean isApplicable(Metaclass baseElementAsMetaClass) {

        ItemKind itemKind = baseElementAsMetaClass.getItemKind();

        ItemKindCategory itemKindCategory = itemKind.getCategory();
        // Exactly three categories pass, so RELATION or DIAGRAM metaclasses, for example, are
        // excluded.
        return (ItemKindCategory.CLASSIFIER.equals(itemKindCategory) ||
                ItemKindCategory.PACKAGER.equals(itemKindCategory) ||
                ItemKindCategory.BEHAVIOR_NODE.equals(itemKindCategory));
    }

    @Override
    protected ChartPanel createChart(EModelElement source, Metaclass targetMetaclass, List values) {

        // A new AllRelationshipsFilter is created for each chart.
        return new RelatedElementsBarChart(source, targetMetaclass, values, new AllRelationshipsFilter());
    }

}
