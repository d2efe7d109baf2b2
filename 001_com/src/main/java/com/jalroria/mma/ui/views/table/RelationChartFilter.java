package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.MetaClassFilter;
import com.jalroria.mma.ui.views.chart.common.ChartView;
import com.jalroria.mma.ui.views.chart.charts.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.context.ModelElementFilter;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.Set;

/**
 * Element filter that accepts relation metaclasses having elements and opens a
 * related elements chart for the selection of the view.
 */
class RelationChartFilter implements MetaClassFilter {

    final ChartViewMenu tableView;

    /**
     * Creates a new element filter for the {@p view}.
     * 
     * @param view
     *        the table view to filter
     */
    RelationChartFilter(ChartViewMenu view) {
        this.tableView = view;
    }

    @Override
    public boolean accepts(MetaClass metaClass) {
        // Only relation metaclasses with at least one element in the default activation manager
        // are offered.
        final ItemKindCategory category = metaClass.getItemKind().getCategory();
        final Set elements = ActivationManager.getDefaultManager().elementsForMetaClass(metaClass);
        return (ItemKindCategory.RELATION.equals(category) && !elements.isEmpty());
    }

    @Override
    public void select(MetaClass metaClass) {
        ChartView.register();
        final ModelElementFilter elementFilter = new ModelElementFilter((com.jalroria.mma.data.definition.Metaclass) com.jalroria.mma.business.activation.ActivationManager.getInstance().getKindsOf(metaClass.getEcoreElement()).stream().findFirst().orElse(null));

        // The chart is built from the menu view's selection, and the SubtreeFilter limits it to
        // the chosen metaclass.
        final RelatedElementsBarChart chart = new RelatedElementsBarChart(ChartViewMenu.PROPERTY_TABLE_SELECTION, null,
                tableView.selectedElements, elementFilter);
        ChartView.instance.showChart(chart, false);
    }

}
