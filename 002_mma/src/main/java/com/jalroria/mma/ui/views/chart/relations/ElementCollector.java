/*
 * A relation navigator that records each element reported through markVisited in a set, so after a
 * traversal the set size is the number of distinct elements reached. The direction flag is passed
 * straight to the base navigator.
 */
package com.jalroria.mma.ui.views.chart.relations;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.relations.AbstractRelationNavigator;

class ElementCollector extends AbstractRelationNavigator
{
    private final Set collected = new HashSet();
    final RelationCountData owner;

    protected ElementCollector(RelationCountData owner, 
                               boolean forward) {
        super(forward);
        this.owner = owner;
    }
    
    public void markVisited(EModelElement element) {
        collected.add(element);
    }
    
    Set getCollected() {
        return collected;
    }

}
