/*
 * Navigator for one ElementChart bar: it steps through the owner chart's matrix model and adds
 * every visited element to the chart under the fixed start element.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.relations.RelationNavigator;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

class ElementRelationProvider implements RelationNavigator
{

    private final EModelElement element;
    private final boolean outgoing;
    final ElementChart owner;

    public ElementRelationProvider(ElementChart owner, EModelElement element, boolean outgoing)
    {
        this.owner = owner;
        this.element = element;
        this.outgoing = outgoing;
    }

    @Override
    public Set relatedElements(EModelElement source)
    {
        // Outgoing expansion follows getPredecessors and incoming expansion follows getSuccessors
        // of the owner's model.
        return outgoing ? owner.source.getPredecessors(source) : owner.source.getSuccessors(source);
    }

    @Override
    public EModelElement nextElement(EModelElement current)
    {
        return current;
    }

    @Override
    public void markVisited(EModelElement current)
    {
        // The visited element supplies the label, while the start element stays the bar it belongs
        // to.
        owner.addElement(ChartLabels.resolveValue(current), element, current);
    }
}
