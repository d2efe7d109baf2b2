/*
 * Computes one scatter point per element. The x value is the number of distinct elements reached
 * by following relations forward and the y value the number reached backwards, both up to the
 * given depth. Counting runs in the constructor, so the points are ready as soon as the object
 * exists. Transaction bypass in ModelElementAccess is switched on for the loop and off afterwards.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.traversal.ReferenceExpander;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class RelationCountData extends ScatterData
{
    private int level = 0;
    Collection elements;
    private final ElementFilter settings;

    RelationCountData(Collection elements, 
                      int level, 
                      ElementFilter settings) {
        super("Related elements", "Outgoing", "Incoming");
        this.elements = elements;
        // All three fields must be assigned before countRelations, which reads them.
        this.level = level;
        this.settings = settings;
        countRelations();
    }
    
    private void countRelations() {
        ModelElementAccess.setBypassTransactions(true);
        for (Iterator i = elements.iterator(); i.hasNext();) {
            final EModelElement element = (EModelElement) i.next();
            try {
                // A fresh collector and expander per direction and per element keep the counts
                // independent, since a collector's set is never cleared and would carry over
                // elements from earlier runs.
                ElementCollector outgoingRelationCollector = new ElementCollector(this, true);
                ReferenceExpander collectOutgoing = new ReferenceExpander(outgoingRelationCollector, settings);
                collectOutgoing.collectReachable(element, level);
                Set outgoingRelated = outgoingRelationCollector.getElements();

                ElementCollector incomingRelationCollector = new ElementCollector(this, false);
                ReferenceExpander collectIncoming = new ReferenceExpander(incomingRelationCollector, settings);
                collectIncoming.collectReachable(element, level);
                Set incomingRelated = incomingRelationCollector.getElements();
                
                // Elements with equal counts share a point: two elements with 3 outgoing and 5
                // incoming become one point at (3, 5) holding both.
                addPoint(element, outgoingRelated.size(), incomingRelated.size());
            } catch (Exception e) {
                // Elements whose relations can't be expanded are skipped
            }
        }
        ModelElementAccess.setBypassTransactions(false);
    }
    
    /**
     * Objects that are not model elements get an empty label.
     */
    public String labelOf(Object element) {
        if (element instanceof EModelElement) {
            return ModelElementHelper.getDisplayName((EModelElement) element);
        }
        return "";
    }

}
