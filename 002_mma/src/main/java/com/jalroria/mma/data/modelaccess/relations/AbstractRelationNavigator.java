/*
 * Navigates relations in one direction fixed at construction, delegating both listing and
 * following to the shared ModelReferenceFilter.allReferences instance; subclasses pick the
 * direction and still provide markVisited.
 */
package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractRelationNavigator implements
        RelationNavigator {
    /**
     * Read by both methods, so one navigator always lists and follows relations in the same
     * direction.
     */
    private final boolean useOutgoing;

    protected AbstractRelationNavigator(boolean outgoing) {
        useOutgoing = outgoing;
    }

    @Override
    public Set relatedElements(EModelElement start) {
        if (useOutgoing) {
            return ModelReferenceFilter.allReferences.getOutgoing(start);
        } else {
            return ModelReferenceFilter.allReferences.getIncoming(start);
        }
    }

    @Override
    public EModelElement nextElement(EModelElement relation) {
        if (useOutgoing) {
            return ModelReferenceFilter.allReferences.getSource(relation);
        } else {
            return ModelReferenceFilter.allReferences.getTarget(relation);
        }
    }
}
