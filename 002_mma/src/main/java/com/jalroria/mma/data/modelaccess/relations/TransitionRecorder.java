/*
 * Accumulates the implicit transitions and per-state vertices created while pseudo transitions are
 * resolved, and deduplicates links by their source and target elements.
 */
package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.modelaccess.relation.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.relation.OwnedPseudoRelation;
import com.jalroria.mma.data.modelaccess.relation.ReferenceBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class TransitionRecorder {
    private final ElementScope context;
    /**
     * Maps each link source to the targets already linked from it, so a repeated addLink call for
     * the same pair adds no second transition.
     */
    private final Map targetsByElement = new HashMap();
    private final Set transitions = new HashSet();
    private final Map stateVertices = new HashMap();

    TransitionRecorder(ElementScope context) {
        this.context = context;
    }

    /**
     * Returns the same OwnedPseudoRelation for a state on every call, so all alternatives of that
     * state share one vertex.
     */
    OwnedPseudoRelation getOrCreateVertex(EModelElement state) {
        OwnedPseudoRelation vertex = (OwnedPseudoRelation) stateVertices.get(state);
        if (vertex == null) {
            vertex = new OwnedPseudoRelation(state);
            stateVertices.put(state, vertex);
        }
        return vertex;
    }

    void addLink(EModelElement source, EModelElement target) {
        Set targets = (Set) targetsByElement.get(source);
        if (targets == null) {
            targets = new HashSet();
            targetsByElement.put(source, targets);
            targets.add(target);
            transitions.add(newTransition(source, target));
        } else if (!targets.contains(target)) {
            targets.add(target);
            transitions.add(newTransition(source, target));
        }
    }

    /**
     * Both ends are mapped through context.resolveOwner, so the stored relation joins the resolved
     * owners rather than the raw elements.
     */
    private ReferenceBase newTransition(EModelElement source, EModelElement target) {
        return new ImplicitRelation(context.resolveOwner(source),
                context.resolveOwner(target));
    }

    /**
     * Returns the live set, not a copy, so later addLink calls change it.
     */
    Set getTransitions() {
        return transitions;
    }
}
