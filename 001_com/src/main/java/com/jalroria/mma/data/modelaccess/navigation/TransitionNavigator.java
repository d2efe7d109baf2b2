/*
 * Answers structural questions about state-machine transitions: their source and target, the
 * transitions entering or leaving a vertex, and the kind of pseudostate or transition an element
 * is. An optional ContainmentIndex maps endpoints to indexed containers and restricts which
 * transitions are reported. The shared instance from getInstance has no index, so it maps and
 * filters nothing. ReferenceElement and ElementRelation wrappers are unwrapped by recursing on
 * their source, start or end. With real-time support enabled in preferences, endpoints and
 * composite-state checks go through TypeMarkWriter.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;
import com.jalroria.mma.ui.preferences.RealTimeSupportPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Vertex;

public class TransitionNavigator {
    /**
     * Null only in the shared instance; every method that uses it checks for null first.
     */
    private final ContainmentIndex index;
    private static final TransitionNavigator INSTANCE = new TransitionNavigator();

    /**
     * Reuses an existing index, so several navigators can share one containment view.
     */
    TransitionNavigator(ContainmentIndex containmentIndex) {
        this.index = containmentIndex;
    }

    /**
     * Builds a fresh index rooted at the given element.
     */
    public TransitionNavigator(EModelElement under) {
        this.index = new ContainmentIndex(under);
    }

    private TransitionNavigator() {
        this.index = null;
    }

    public static TransitionNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Identity when there is no index; otherwise the index chooses between the element and its
     * container.
     */
    private EModelElement containerOrSelf(EModelElement element) {
        return this.index == null ? element : this.index.getContainerOrSelf(element);
    }

    /**
     * Finds the container of a pseudostate or transition. A region owner is skipped in favour of
     * the region's own owner before index mapping. Example: a transition in a region of state S
     * maps to S, or to S's indexed container. Any other element gives null.
     */
    EModelElement resolveContainer(EModelElement element) {
        if (((element instanceof Pseudostate))
                || ((element instanceof Transition))) {
            EModelElement container = ((Element) element).getOwner();
            if ((container instanceof Region)) {
                container = containerOrSelf(((Region) container)
                        .getOwner());
            } else {
                container = containerOrSelf(container);
            }
            return container;
        }

        if ((element instanceof ReferenceElement)) {
            ReferenceElement reference = (ReferenceElement) element;
            return resolveContainer(reference.getSource());
        }

        return null;
    }

    EModelElement getSourceOf(EModelElement transition) {
        if ((transition instanceof Transition)) {
            // With real-time support, the source comes from TypeMarkWriter and is mapped to
            // its indexed container. Otherwise the raw UML source is returned unmapped.
            if (RealTimeSupportPreference.isRealTimeSupportEnabled()) {
                return containerOrSelf(TypeMarkWriter
                        .getTransitionSource((Transition) transition));
            }
            return ((Transition) transition).getSource();
        }

        // Relation wrappers use their start element, mapped through the index.
        if ((transition instanceof ElementRelation)) {
            ElementRelation connection = (ElementRelation) transition;

            return containerOrSelf(connection.getStart());
        }

        return null;
    }

    /**
     * Mirror of getSourceOf, using the target side and ElementRelation.getEnd; anything else gives
     * null.
     */
    EModelElement getTargetOf(EModelElement transition) {
        if ((transition instanceof Transition)) {
            if (RealTimeSupportPreference.isRealTimeSupportEnabled()) {
                return containerOrSelf(TypeMarkWriter
                        .getTransitionTarget((Transition) transition));
            }
            return ((Transition) transition).getTarget();
        }

        if ((transition instanceof ElementRelation)) {
            ElementRelation connection = (ElementRelation) transition;

            return containerOrSelf(connection.getEnd());
        }

        return null;
    }

    /**
     * Returns the incoming transitions of a vertex, filtered by the index. Reference elements
     * delegate to their source, and anything else, including null, gives an empty list.
     */
    List getIncomingOf(EModelElement vertex) {
        if ((vertex instanceof Vertex)) {
            return filterTransitions(((Vertex) vertex).getIncomings());
        }

        if ((vertex instanceof ReferenceElement)) {
            return getIncomingOf(((ReferenceElement) vertex).getSource());
        }

        return Collections.emptyList();
    }

    /**
     * Same as getIncomingOf, for the outgoing side.
     */
    List getOutgoingOf(EModelElement vertex) {
        if ((vertex instanceof Vertex)) {
            return filterTransitions(((Vertex) vertex).getOutgoings());
        }

        if ((vertex instanceof ReferenceElement)) {
            return getOutgoingOf(((ReferenceElement) vertex).getSource());
        }

        return Collections.emptyList();
    }

    /**
     * Returns the given list itself when there is nothing to filter: no index, an unrestricted
     * index, an empty list, or a single included transition. Otherwise it builds a new list of the
     * included transitions. Example: three transitions with only the second included yield a
     * one-element list, and a single excluded transition yields an empty list.
     */
    private List filterTransitions(List transitions) {
        if ((this.index == null) || (this.index.isUnrestricted()) || (transitions.isEmpty())) {
            return transitions;
        }

        if ((transitions.size() == 1)
                && (this.index
                        .isIncluded((EModelElement) transitions.get(0)))) {
            return transitions;
        }

        List filtered = new ArrayList();

        for (Iterator i = transitions.iterator(); i.hasNext();) {
            Transition transition = (Transition) i.next();

            if (this.index.isIncluded(transition)) {
                filtered.add(transition);
            }
        }

        return filtered;
    }

    /**
     * True for a local transition whose endpoints are the same element after entry and exit points
     * are mapped to their containers. The source must have no incoming and the target no outgoing
     * transitions. Example: for a local transition from entry point E to exit point X of state S,
     * where E and X have no further connections, both map to S and the result is true.
     */
    public boolean isLocalSelfTransition(EModelElement element) {
        if ((element instanceof Transition)) {
            Transition transition = (Transition) element;

            if (TransitionKind.LOCAL_LITERAL.equals(transition.getKind())) {
                EModelElement source = getSourceOf(transition);
                EModelElement target = getTargetOf(transition);

                if (getIncomingOf(source).size() > 0) {
                    return false;
                }
                if (getOutgoingOf(target).size() > 0) {
                    return false;
                }
                if (isEntryPoint(source)) {
                    source = resolveContainer(source);
                }
                if (isExitPoint(target)) {
                    target = resolveContainer(target);
                }
                if ((source != null) && (source.equals(target))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches an exit-point pseudostate, or a reference element whose source is one at any depth
     * of nesting.
     */
    public static boolean isExitPoint(EModelElement element) {
        if ((element instanceof Pseudostate)) {
            Pseudostate pseudostate = (Pseudostate) element;

            if (PseudostateKind.EXIT_POINT_LITERAL.equals(pseudostate.getKind())) {
                return true;
            }
        }

        if ((element instanceof ReferenceElement)) {
            ReferenceElement reference = (ReferenceElement) element;
            return isExitPoint(reference.getSource());
        }

        return false;
    }

    /**
     * Mirror of isExitPoint for entry-point pseudostates.
     */
    public static boolean isEntryPoint(EModelElement element) {
        if ((element instanceof Pseudostate)) {
            Pseudostate pseudostate = (Pseudostate) element;

            if (PseudostateKind.ENTRY_POINT_LITERAL.equals(pseudostate
                    .getKind())) {
                return true;
            }
        }

        if ((element instanceof ReferenceElement)) {
            ReferenceElement reference = (ReferenceElement) element;
            return isEntryPoint(reference.getSource());
        }

        return false;
    }

    /**
     * Unlike the entry and exit checks, reference elements are not unwrapped here.
     */
    public static boolean isInitial(EModelElement element) {
        if (((element instanceof Pseudostate))
                && (PseudostateKind.INITIAL_LITERAL
                        .equals(((Pseudostate) element).getKind()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for every Pseudostate whatever its kind, and for a reference element whose
     * source is an entry or exit point.
     */
    public static boolean isEntryOrExitPoint(EModelElement elem) {
        if (((elem instanceof Pseudostate)) || (isEntryPoint(elem))
                || (isExitPoint(elem))) {
            return true;
        }

        return false;
    }

    public static boolean isEdge(EModelElement element) {
        if ((element instanceof ElementRelation))
            return true;
        if ((element instanceof Transition)) {
            return true;
        }

        return false;
    }

    /**
     * A state counts as composite if it is composite itself. With real-time support enabled, it
     * also counts if TypeMarkWriter reports a composite state as its redefined origin.
     */
    public static boolean isCompositeState(EModelElement element) {
        if ((element instanceof State)) {
            State state = (State) element;
            if (state.isComposite())
                return true;
            if (RealTimeSupportPreference.isRealTimeSupportEnabled()) {
                EModelElement redefinedElement = TypeMarkWriter
                        .getRedefinedOrigin(state);
                if (((redefinedElement instanceof State))
                        && (((State) redefinedElement).isComposite())) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return false;
    }

    public static boolean isInternalTransition(EModelElement element) {
        if (((element instanceof Transition))
                && (TransitionKind.INTERNAL_LITERAL
                        .equals(((Transition) element).getKind()))) {
            return true;
        }
        return false;
    }

    /**
     * Relation wrappers are judged by their source, recursively, until a transition or some other
     * element is reached.
     */
    static boolean isLocalTransition(EModelElement element) {
        if ((element instanceof Transition)) {
            return TransitionKind.LOCAL_LITERAL
                    .equals(((Transition) element).getKind());
        }

        if ((element instanceof ElementRelation)) {
            return isLocalTransition(((ElementRelation) element).getSource());
        }

        return false;
    }
}
