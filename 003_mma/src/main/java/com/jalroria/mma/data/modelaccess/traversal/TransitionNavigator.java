/*
 * Reads transition ends, containers and incoming or outgoing transitions, optionally limited to an
 * ElementScope and redirected through TypeMarkWriter when real-time support is enabled. HasElement
 * and ElementRelation wrappers are unwrapped, so stubs answer like the elements they stand for.
 * isRedundantLocal combines getSource, getTarget, the transition lists and getContainer. The
 * remaining static predicates classify vertices and transitions by UML kind.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.ui.preferences.RealTimeSupportSettings;

import java.util.ArrayList;
import java.util.Collections;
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

/**
 * Transition access that is aware of real-time support and of the element
 * scope.
 */
public class TransitionNavigator {

    /**
     * This is null only in the shared empty instance, where a null scope turns off both owner
     * resolution and visibility filtering.
     */
    private final ElementScope modelView;

    /**
     * Shared scope-free instance returned by getEmpty, which StateMachineUtils uses to count every
     * outgoing transition.
     */
    private static final TransitionNavigator empty = new TransitionNavigator();

    TransitionNavigator(ElementScope modelView) {
        this.modelView = modelView;
    }

    public TransitionNavigator(EModelElement context) {
        this.modelView = new ElementScope(context);
    }

    private TransitionNavigator() {
        this.modelView = null;
    }

    public static TransitionNavigator getEmpty() {
        return empty;
    }

    /**
     * Pseudostates and transitions owned by a Region report the region's owner instead of the
     * region, and with a scope that owner then goes through resolveOwner. Anything else that is
     * not wrapped gives null.
     */
    public EModelElement getContainer(EModelElement transitionOrPseudostate) {
        if ((transitionOrPseudostate instanceof Pseudostate) ||
                (transitionOrPseudostate instanceof Transition)) {
            Element owner = ((Element) transitionOrPseudostate).getOwner();
            if (owner instanceof Region) {
                Element regionOwner = ((Region) owner).getOwner();
                return modelView == null ? regionOwner : modelView.resolveOwner(regionOwner);
            }
            return modelView == null ? owner : modelView.resolveOwner(owner);
        } else if (transitionOrPseudostate instanceof HasElement) {
            return getContainer(((HasElement) transitionOrPseudostate).getElement());
        }
        return null;
    }

    /**
     * With real-time support on, the end comes from TypeMarkWriter and is resolved through the
     * scope. With it off, the UML source is returned unresolved even when a scope is set.
     */
    public EModelElement getSource(EModelElement transitionOrPseudostate) {
        if (transitionOrPseudostate instanceof Transition) {
            if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
                Transition transition = (Transition) transitionOrPseudostate;
                EModelElement source = TypeMarkWriter.getTransitionSource(transition);
                return modelView == null ? source : modelView.resolveOwner(source);
            }
            return ((Transition) transitionOrPseudostate).getSource();
        } else if (transitionOrPseudostate instanceof ElementRelation) {
            return modelView.resolveOwner(((ElementRelation) transitionOrPseudostate).getSource());
        }
        return null;
    }

    /**
     * Mirrors getSource for the target end.
     */
    public EModelElement getTarget(EModelElement transitionOrPseudostate) {
        if (transitionOrPseudostate instanceof Transition) {
            if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
                Transition transition = (Transition) transitionOrPseudostate;
                EModelElement target = TypeMarkWriter.getTransitionTarget(transition);
                return modelView == null ? target : modelView.resolveOwner(target);
            }
            return ((Transition) transitionOrPseudostate).getTarget();
        } else if (transitionOrPseudostate instanceof ElementRelation) {
            return modelView.resolveOwner(((ElementRelation) transitionOrPseudostate).getTarget());
        }
        return null;
    }

    /**
     * Only Vertex ends have transitions; wrappers delegate to their element, and anything else
     * yields an immutable empty list.
     */
    public List getIncomingTransitions(EModelElement target) {
        if (target instanceof Vertex) {
            return filterVisible(((Vertex) target).getIncomings());
        } else if (target instanceof HasElement) {
            return getIncomingTransitions(((HasElement) target).getElement());
        }
        return Collections.emptyList();
    }

    public List getOutgoingTransitions(EModelElement target) {
        if (target instanceof Vertex) {
            return filterVisible(((Vertex) target).getOutgoings());
        } else if (target instanceof HasElement) {
            return getOutgoingTransitions(((HasElement) target).getElement());
        }
        return Collections.emptyList();
    }

    private List filterVisible(List transitions) {
        // the shared empty navigator has no scope and filters nothing
        if (modelView == null || modelView.isUnrestricted() || transitions.isEmpty()) {
            return transitions;
        } else if ((transitions.size() == 1) && modelView.isIncluded((EModelElement) transitions.get(0))) {
            return transitions;
        } else {
            List result = new ArrayList();
            for (Transition t : (List<Transition>) transitions) {
                if (modelView.isIncluded(t)) {
                    result.add(t);
                }
            }
            return result;
        }
    }

    /**
     * A local transition counts as redundant when its source has no visible incoming transitions,
     * its target has no visible outgoing ones, and both ends resolve to the same element once each
     * entry or exit point is replaced by its container. For example, with real-time support off, a
     * local transition from state S's entry point to S's exit point, with nothing else attached,
     * maps both ends to S and returns true.
     */
    public boolean isRedundantLocal(EModelElement transitionOrStub) {
        if (transitionOrStub instanceof Transition) {
            Transition transition = (Transition) transitionOrStub;
            if (TransitionKind.LOCAL_LITERAL.equals(transition.getKind())) {
                EModelElement source = getSource(transition);
                EModelElement target = getTarget(transition);
                List i = getIncomingTransitions(source);
                if (i.size() > 0) {
                    return false;
                }
                List o = getOutgoingTransitions(target);
                if (o.size() > 0) {
                    return false;
                }
                EModelElement src = source;
                EModelElement tgt = target;
                if (isEntryPoint(src)) {
                    src = getContainer(src);
                }
                if (isExitPoint(tgt)) {
                    tgt = getContainer(tgt);
                }
                // A null src, meaning no container, gives false even when tgt is also null.
                if ((src != null) && src.equals(tgt)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Unwraps recursively through HasElement, so any HasElement wrapper around an exit point also
     * counts.
     */
    public static boolean isExitPoint(EModelElement vertex) {
        if ((vertex instanceof Pseudostate) &&
                PseudostateKind.EXIT_POINT_LITERAL.equals(((Pseudostate) vertex).getKind())) {
            return true;
        } else if (vertex instanceof HasElement) {
            return isExitPoint(((HasElement) vertex).getElement());
        }
        return false;
    }

    public static boolean isEntryPoint(EModelElement vertex) {
        if ((vertex instanceof Pseudostate) &&
                PseudostateKind.ENTRY_POINT_LITERAL.equals(((Pseudostate) vertex).getKind())) {
            return true;
        } else if (vertex instanceof HasElement) {
            return isEntryPoint(((HasElement) vertex).getElement());
        }
        return false;
    }

    /**
     * Unlike isEntryPoint and isExitPoint, this does not unwrap HasElement, so a wrapped initial
     * pseudostate gives false.
     */
    public static boolean isInitial(EModelElement vertex) {
        if ((vertex instanceof Pseudostate) &&
                PseudostateKind.INITIAL_LITERAL.equals(((Pseudostate) vertex).getKind())) {
            return true;
        }
        return false;
    }

    /**
     * Any Pseudostate qualifies by the first test, whatever its kind; the other two tests add only
     * HasElement wrappers around entry or exit points.
     */
    public static boolean isPseudoEntryOrExit(EModelElement vertex) {
        if ((vertex instanceof Pseudostate) || isEntryPoint(vertex) || isExitPoint(vertex)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for plain transitions and ElementRelation stubs alike, without checking the
     * kind.
     */
    public static boolean isTransitionOrStub(EModelElement transitionOrStub) {
        if (transitionOrStub instanceof ElementRelation) {
            return true;
        }
        if (transitionOrStub instanceof Transition) {
            return true;
        }
        return false;
    }

    /**
     * A state that is not composite itself can still count when real-time support is on and the
     * element returned by TypeMarkWriter.getRedefinedOrigin is a composite State.
     */
    public static boolean isCompositeState(EModelElement vertex) {
        if (vertex instanceof State) {
            State state = (State) vertex;
            if (state.isComposite()) {
                return true;
            } else if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
                vertex = TypeMarkWriter.getRedefinedOrigin(state);
                if ((vertex instanceof State) && ((State) vertex).isComposite()) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public static boolean isInternalTransition(EModelElement transitionOrStub) {
        if ((transitionOrStub instanceof Transition) &&
                TransitionKind.INTERNAL_LITERAL.equals(((Transition) transitionOrStub).getKind())) {
            return true;
        }
        return false;
    }

    /**
     * ElementRelation stubs answer for the element they wrap, unlike isInternalTransition, which
     * treats stubs as false.
     */
    public static boolean isLocalTransition(EModelElement transitionOrStub) {
        if (transitionOrStub instanceof Transition) {
            return TransitionKind.LOCAL_LITERAL.equals(((Transition) transitionOrStub).getKind());
        } else if (transitionOrStub instanceof ElementRelation) {
            return isLocalTransition(((ElementRelation) transitionOrStub).getElement());
        }
        return false;
    }

}
