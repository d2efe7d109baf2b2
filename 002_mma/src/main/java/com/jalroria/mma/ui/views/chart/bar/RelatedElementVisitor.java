/*
 * Relation visitor that, for one start element, records each related element it visits in a
 * RelatedElementsChart. The direction it navigates is set by the outgoing flag given to the base
 * class.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.relations.AbstractRelationNavigator;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

class RelatedElementVisitor extends AbstractRelationNavigator
{
    final RelatedElementsChart model;
    private final EModelElement element;
    
    RelatedElementVisitor( RelatedElementsChart model, EModelElement element, boolean outgoing )
    {
        super( outgoing );
        this.model = model;
        this.element = element;
    }
    
    /**
     * Stores the visited element in the chart model under the value ChartLabels.resolveValue
     * derives from it, paired with the start element.
     */
    @Override
    public void markVisited( EModelElement relatedElem )
    {
        // record the transitively related element
        model.addElement( ChartLabels.resolveValue( relatedElem ), element, relatedElem  );
    }
}
