/*
 * Collects the incoming references of an element and of everything reached recursively through its
 * related elements. It then drops each reference whose target is the element itself or reachable
 * from it. The work happens in rebuild, and the model keeps its creating action as owner.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.context.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;

class IncomingRelationsModel extends SelectionMatrixJob {

    final IncomingRelationsAction owner;

    public IncomingRelationsModel(IncomingRelationsAction owner, EModelElement element, ElementFilter filter) {
        super(element, filter, false);
        this.owner = owner;
    }

    @Override
    public void rebuild() {
        // A new set is assigned on each rebuild, so earlier results are discarded.
        elements = new HashSet();
        collectElements(element, filter, elements);

        // remove relations whose target is the element itself or reachable from it
        Iterator iterator = elements.iterator();
        Set reachables = ModelElementAccess.collectReachable(element, false);
        // The element is added explicitly so that references targeting it directly are removed
        // along with those targeting reachable elements.
        reachables.add(element);
        while (iterator.hasNext()) {
            EModelElement candidate = (EModelElement) iterator.next();
            if (reachables.contains(ModelReferenceFilter.allReferences.getTarget(candidate))) {
                iterator.remove();
            }
        }
    }

    @Override
    public Object getActivation() {
        return "All Incoming Relationships";
    }

    @Override
    protected void collectElements(EModelElement element, ElementFilter filter, Set elements) {
        elements.addAll(ModelReferenceFilter.allReferences.getIncoming(element));
        for (Iterator iterator = ModelElementAccess.getRelatedElements(element, false).iterator(); iterator.hasNext();) {
            collectElements((EModelElement) iterator.next(), filter, elements);
        }
    }
}
