/*
 * Static helpers that turn UML state machine elements into sets of states: the leaf states under a
 * state or region, the initial pseudostate to start from, and the states used as the ends of a
 * transition. Children of composite states and the contents of regions come from
 * ModelElementAccess.getRelatedElements, and compositeness comes from
 * TransitionNavigator.isCompositeState. resolveTransitions prunes a set of diagram elements to one
 * context element, using ElementScope, PseudostateResolver and ModelReferenceFilter. It replaces
 * transitions that touch wrapped pseudostates with ElementRelation stubs.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.OwnedWrapper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Vertex;

public class StateMachineUtils {

    /**
     * An initial pseudostate is returned as is, and any other Vertex expands through
     * getExitLeafStates, where a region holding a final state yields that final state. An element
     * that is not a vertex comes back as a singleton.
     */
    public static Set getEntryStates(EModelElement vertexOrState) {
        if (isPseudostateOf(PseudostateKind.INITIAL_LITERAL, vertexOrState)) {
            return Collections.singleton(vertexOrState);
        } else if (vertexOrState instanceof Vertex) {
            return getExitLeafStates(vertexOrState);
        }
        return Collections.singleton(vertexOrState);
    }

    /**
     * A FinalState is its own exit state, and any other Vertex expands through getEntryLeafStates,
     * where a region whose initial pseudostate has outgoing transitions yields that pseudostate.
     */
    public static Set getExitStates(EModelElement vertexOrState) {
        if (vertexOrState instanceof FinalState) {
            return Collections.singleton(vertexOrState);
        } else if (vertexOrState instanceof Vertex) {
            return getEntryLeafStates(vertexOrState);
        }
        return Collections.singleton(vertexOrState);
    }

    // all atomic leaf states in hierarchy including the context parameter
    public static Set getAtomicStates(EModelElement stateOrRegion) {
        // A state that is not composite, or a composite state whose children yield nothing, stands
        // for itself, so the result for a State is never empty.
        if (stateOrRegion instanceof State) {
            Set leafStates = new HashSet();
            State state = (State) stateOrRegion;
            if (TransitionNavigator.isCompositeState(state)) {
                for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(state, true)) {
                    leafStates.addAll(getAtomicStates(element));
                }
            }
            if (leafStates.isEmpty()) {
                leafStates.add(state);
            }
            return leafStates;
        } else if (stateOrRegion instanceof Region) {
            Region region = (Region) stateOrRegion;
            Set leafStates = new HashSet();
            for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(region, true)) {
                leafStates.addAll(getAtomicStates(element));
            }
            return leafStates;
        }
        return Collections.emptySet();
    }

    // return the top level initial pseudo state
    public static EModelElement getInitialVertex(EModelElement stateOrRegion) {
        if (stateOrRegion instanceof State) {
            State state = (State) stateOrRegion;
            if (TransitionNavigator.isCompositeState(state)) {
                Set<EModelElement> vertices = (Set<EModelElement>) ModelElementAccess.getRelatedElements(state, true);
                // inspect top level element first
                for (EModelElement vertex : vertices) {
                    if (TransitionNavigator.isInitial(vertex)) {
                        return vertex;
                    }
                }
                // With no initial pseudostate among the direct children, only the first Region in
                // the set's iteration order is searched, and its result is returned even when it
                // is null.
                for (EModelElement vertex : vertices) {
                    if (vertex instanceof Region) {
                        return getInitialVertex(vertex);
                    }
                }
            }
            return null;
        } else if (stateOrRegion instanceof Region) {
            Region region = (Region) stateOrRegion;
            // A region returns its first initial child in iteration order, or null when it has
            // none.
            for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(region, true)) {
                if (TransitionNavigator.isInitial(element)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same recursion as getAtomicStates, except that a region can stop early at its
     * initial pseudostate.
     */
    private static Set getEntryLeafStates(EModelElement vertexOrState) {
        if (vertexOrState instanceof State) {
            Set leafStates = new HashSet();
            State state = (State) vertexOrState;
            if (TransitionNavigator.isCompositeState(state)) {
                for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(state, true)) {
                    leafStates.addAll(getEntryLeafStates(element));
                }
            }
            if (leafStates.isEmpty()) {
                leafStates.add(state);
            }
            return leafStates;
        } else if (vertexOrState instanceof Region) {
            Region region = (Region) vertexOrState;
            Set leafStates = new HashSet();
            for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(region, true)) {
                // This uses the scope-free shared navigator, so every outgoing transition counts.
                // The clear() drops leaf states gathered from children visited earlier, so the
                // result is exactly that one pseudostate.
                if (TransitionNavigator.isInitial(element) &&
                        (TransitionNavigator.getEmpty().getOutgoingTransitions(element).size() > 0) ) {
                    // shortcut: an initial pseudostate with outgoing transitions stands for the region
                    leafStates.clear();
                    leafStates.add(element);
                    return leafStates;
                }
                leafStates.addAll(getEntryLeafStates(element));
            }
            return leafStates;
        }
        return Collections.emptySet();
    }

    private static Set getExitLeafStates(EModelElement vertexOrState) {
        if (vertexOrState instanceof State) {
            Set leafStates = new HashSet();
            State state = (State) vertexOrState;
            if (TransitionNavigator.isCompositeState(state)) {
                for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(state, true)) {
                    leafStates.addAll(getExitLeafStates(element));
                }
            }
            if (leafStates.isEmpty()) {
                leafStates.add(state);
            }
            return leafStates;
        } else if (vertexOrState instanceof Region) {
            Region region = (Region) vertexOrState;
            Set leafStates = new HashSet();
            // a final state in the region stands for the whole region
            for (Iterator i = region.getSubvertices().iterator(); i.hasNext();) {
                Vertex vertex = (Vertex) i.next();
                if (vertex instanceof FinalState) {
                    // This recursion reads region.getSubvertices() directly rather than
                    // getRelatedElements, and clear() discards leaves gathered from vertices
                    // iterated before the final state.
                    leafStates.clear();
                    leafStates.add(vertex);
                    return leafStates;
                }
                leafStates.addAll(getExitLeafStates(vertex));
            }
            return leafStates;
        }
        return Collections.emptySet();
    }


    /**
     * Returns false for any non-Pseudostate, including null, because the instanceof test fails
     * first.
     */
    public static boolean isPseudostateOf(PseudostateKind kind, Object vertex) {
        if ((vertex instanceof Pseudostate) && kind.equals(((Pseudostate) vertex).getKind())) {
            return true;
        }
        return false;
    }

    /**
     * Only a UML Transition of kind internal qualifies; ElementRelation stubs always give false.
     */
    public static boolean isInternalTransition(EModelElement transitionOrStub) {
        if ((transitionOrStub instanceof Transition) &&
                TransitionKind.INTERNAL_LITERAL.equals(((Transition) transitionOrStub).getKind())) {
            return true;
        }
        return false;
    }


    /**
     * Edits diagElems in place, so the set must be modifiable. Entries not reachable from
     * contextElement are removed, and surviving entries are kept or replaced according to how
     * their ends resolve.
     */
    public static void resolveTransitions(EModelElement contextElement, Set diagElems) {
        ElementScope modelView = new ElementScope(contextElement);
        Set contextElems = ModelElementAccess.collectReachable(contextElement, true);
        PseudostateResolver pseudostateResolver = new PseudostateResolver(modelView);
        // drop elements outside the context and replace transitions whose source
        // or target resolves to a pseudostate wrapper by relation stubs
        Set addElems = new HashSet();
        for (Iterator it = diagElems.iterator(); it.hasNext();) {
            EModelElement element = (EModelElement) it.next();
            boolean include = false;
            if (contextElems.contains(element)) {
                EModelElement source = ModelReferenceFilter.allReferences.getTarget(element);
                EModelElement target = ModelReferenceFilter.allReferences.getSource(element);
                EModelElement sunwrapped = pseudostateResolver.resolve(source);
                EModelElement unwrapped = pseudostateResolver.resolve(target);
                // When neither end resolves, the element stays only if both ends are reachable
                // from the context.
                if ((sunwrapped == null) &&
                        (unwrapped == null)) {
                    include = contextElems.contains(source) && contextElems.contains(target);
                } else {
                    if (sunwrapped != null) {
                        source = sunwrapped;
                    }
                    if (unwrapped != null) {
                        target = unwrapped;
                    }
                    // isInSet tests an OwnedWrapper end by its owner, so a stub is added when the
                    // owner of the wrapped pseudostate is reachable. The element itself is removed
                    // either way.
                    if (isInSet(contextElems, source) && isInSet(contextElems, target)) {
                        addElems.add(new ElementRelation(element, source, target));
                    }
                    include = false;
                }
            }
            if (!include) {
                // Removal goes through the iterator so the loop can keep running without a
                // ConcurrentModificationException; for the same reason, the stubs collected in
                // addElems are added only after the loop.
                it.remove();
            }
        }
        diagElems.addAll(addElems);
    }

    /**
     * Unwraps nested OwnedWrappers recursively until it reaches a plain element.
     */
    private static boolean isInSet(Set set, EModelElement element) {
        if (element instanceof OwnedWrapper) {
            return isInSet(set, ((OwnedWrapper) element).getOwner());
        } else {
            return set.contains(element);
        }
    }

}
