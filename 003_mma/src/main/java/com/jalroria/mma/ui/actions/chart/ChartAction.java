/*
 * Base class for the entries of the Show in Chart View menu. It implements
 * OccurrenceRelationMenu's hooks: it collects the values for a source and a target metaclass
 * through ModelHelper, asks the subclass to build a ChartPanel and shows that panel in the chart
 * view. Subclasses supply isApplicable and createChart.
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

abstract class ChartAction extends OccurrenceRelationMenu {

    public ChartAction(String label, IItemSelection recieverSelection) {
        super(label, null, recieverSelection);
    }

    private final void openChart(ChartPanel chart) {

        // register() runs first because the static ChartView.instance is dereferenced right after
        // it.
        ChartView.register();
        ChartView.instance.showChart(chart, true);
    }

    protected abstract ChartPanel createChart(final EModelElement source, final Metaclass targetMetaclass,
            final List values);

    /**
     * @see com.jalroria.mma.ui.actions.OccurrenceRelationMenu#applyToElement(java.util.Set, com.jalroria.mma.data.definition.Metaclass)
     */
    @Override
    protected void applyToElement(Set source, Metaclass targetMetaclass) {

        List values = ModelHelper.collectRelatedFor(source, targetMetaclass);
        // singleElementOf yields null unless exactly one source element was chosen, so a
        // multi-element source reaches createChart with a null source.
        openChart(createChart(ChartViewMenu.singleElementOf(source), targetMetaclass, values));
    }

    /**
     * @see com.jalroria.mma.ui.actions.OccurrenceRelationMenu#showAllOccurrences(java.util.Set)
     */
    @Override
    protected void showAllOccurrences(Set sourceAsIterable) {

        // The first entry of the set is cast to the base metaclass, so the set must be non-empty
        // and start with a Metaclass; the chart's source becomes the ALL_ACTIVATIONS marker.
        List values = ModelHelper.findMatchingElements(null, sourceAsIterable);
        Metaclass baseMetaclass = (Metaclass) sourceAsIterable.iterator().next();
        openChart(createChart(AllActivations.ALL_ACTIVATIONS, baseMetaclass, values));
    }

}
