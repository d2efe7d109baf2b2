package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.OwnedPseudoRelation;
import com.jalroria.mma.data.modelaccess.traversal.StateMachineUtils;
import com.jalroria.mma.data.modelaccess.traversal.TransitionNavigator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.State;

/**
 * Rewrites transitions that enter or leave states through entry points, exit points or states with
 * alternatives, so that they connect concrete states. Owned pseudo relations serve as intermediate
 * vertices.
 */
public class PseudoTransitionResolver {
    private final TransitionNavigator queries;
    private final ElementScope context;

    public PseudoTransitionResolver(EModelElement scopedElement) {
        context = new ElementScope(scopedElement);
        queries = new TransitionNavigator(scopedElement);
    }

    /**
     * Changes detectedRelations in place: transitions that get replaced are removed from it.
     * Non-transitions and internal pseudo transitions are left as they are. Returns the new owned
     * relations together with every implicit link the recorder made. The monitor gets one unit of
     * work per element.
     */
    public Set resolve(Set detectedRelations, IProgressMonitor monitor) {
        final TransitionRecorder recorder = new TransitionRecorder(context);
        Iterator i = detectedRelations.iterator();
        Set ownedRelations = new HashSet();
        monitor.subTask("Calculate pseudo transitions");
        while (i.hasNext()) {
            monitor.worked(1);
            EModelElement me = (EModelElement) i.next();
            if (TransitionNavigator.isTransitionOrStub(me) && !isInternalPseudo(me)) {
                if (isInitialEntry(me)) {
                    EModelElement targetState = queries.getTarget(me);
                    // If the target is a state with alternatives, the vertex returned here becomes
                    // the target of the new relations.
                    EModelElement subStateTargetState = linkTargetStates(recorder, null,
                            targetState);
                    if (subStateTargetState != null) {
                        targetState = subStateTargetState;
                    }
                    // If the transition is not owned by the context root, remove it
                    // from resolution. In both cases, create a relation from each
                    // alternative of its owner to the target.
                    if (queries.getContainer(me).equals(context.getRootElement())) {
                        EModelElement owner = queries.getContainer(me);
                        for (Iterator it = StateMachineUtils.getAtomicStates(owner).iterator(); it.hasNext();) {
                            EModelElement state = (EModelElement) it.next();
                            ownedRelations.add(new ElementRelation(me, state, targetState));
                        }
                    } else {
                        // Removal has to go through the iterator, because changing the set
                        // directly during iteration would throw ConcurrentModificationException.
                        i.remove();
                        EModelElement targetOwner = queries.getContainer(me);
                        for (Iterator it = StateMachineUtils.getAtomicStates(targetOwner).iterator(); it.hasNext();) {
                            EModelElement state = (EModelElement) it.next();
                            ownedRelations.add(new ElementRelation(me, state, targetState));
                        }
                    }
                } else {
                    /*
                     * Calculate targets and sources first. Then, calculate transitions
                     * from the list of new transitions. Remove the original and make
                     * sure that the new links go into state alternatives via
                     * vertices when necessary.
                     */
                    EModelElement sourceElement = queries.getSource(me);
                    EModelElement targetElement = queries.getTarget(me);

                    EModelElement subOwnerState = linkSourceStates(recorder, sourceElement);
                    EModelElement subVertex = linkTargetStates(recorder, sourceElement,
                            targetElement);

                    // If neither end produced a vertex, the transition stays in the input set and
                    // no replacement is added.
                    if (subOwnerState == null && subVertex == null) {
                        continue;
                    }
                    // An end without a vertex keeps its original element.
                    if (subOwnerState == null) {
                        subOwnerState = sourceElement;
                    }
                    if (subVertex == null) {
                        subVertex = targetElement;
                    }

                    ownedRelations.add(new ElementRelation(me, subOwnerState, subVertex));
                    // The original transition is removed only after its replacement has been
                    // recorded.
                    i.remove();
                }
            }
        }
        // The implicit links made by the recorder are added last. Both branches above contribute
        // to them.
        ownedRelations.addAll(recorder.getTransitions());
        return ownedRelations;
    }

    /**
     * Always false when the root is a state machine. Otherwise only transitions owned by the root
     * can be internal, depending on the boundary-point checks below.
     */
    private boolean isInternalPseudo(EModelElement item) {
        if (UmlItemKinds.isStateMachine(ModelElementAccess.getItemKind(context.getRootElement())))
            return false;

        EModelElement root = context.getRootElement();
        if (root.equals(queries.getContainer(item))) {
            // Do not add any transitions to internal pseudo elements
            // created inside the boundaries, i.e. entry and exit points
            // owned by the root element.
            EModelElement entryVertex = queries.getSource(item);

            if (TransitionNavigator.isEntryPoint(entryVertex)
                    && root.equals(queries.getContainer(entryVertex))) {
                return true;
            }

            EModelElement exitVertex = queries.getTarget(item);
            if (TransitionNavigator.isExitPoint(exitVertex)
                    && root.equals(queries.getContainer(exitVertex))) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * True for an entry transition whose source has no incoming transitions, when that source is
     * either an entry point with the same owner as the transition or the transition's own owner.
     */
    private boolean isInitialEntry(EModelElement pseudo) {
        if (TransitionNavigator.isLocalTransition(pseudo)) {
            EModelElement sourceElement = queries.getSource(pseudo);
            // does the source have no incoming transitions?
            if (queries.getIncomingTransitions(sourceElement).isEmpty()) {
                // the transition source is an entry point?
                if (TransitionNavigator.isEntryPoint(sourceElement)) {
                    // only if the entry point has the same owner as the transition
                    if (queries.getContainer(pseudo).equals(queries.getContainer(sourceElement))) {
                        return true;
                    }
                } else {
                    // only if the source owns the transition
                    if (queries.getContainer(pseudo).equals(sourceElement))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Links all alternatives of the source state.
     * 
     * @param recorder
     * @param source
     * @return the vertex created for a source state, or null
     */
    private EModelElement linkSourceStates(TransitionRecorder recorder,
                                            EModelElement source) {
        // Entry and exit points only get recorded links and always return null. Only a State
        // source with at least one other State alternative yields a vertex.
        EModelElement result = null;
        if (TransitionNavigator.isExitPoint(source)) {
            EModelElement exit = source;
            if (queries.getIncomingTransitions(exit).isEmpty()) {
                // Does not have, make a new one using the substate as source
                EModelElement parent = queries.getContainer(exit);
                Set alternatives = StateMachineUtils.getAtomicStates(parent);
                // collectAlternatives includes the element itself, so it is removed and only the
                // other alternatives get linked.
                alternatives.remove(parent);
                if (!alternatives.isEmpty()) {
                    // link all alternatives
                    for (Iterator i = alternatives.iterator(); i.hasNext();) {
                        EModelElement next = (EModelElement) i.next();
                        // Alternatives that are not States are skipped.
                        if (next instanceof State)
                            recorder.addLink(next, exit);
                    }
                } else {
                    // link the parent using a transition
                    recorder.addLink(parent, exit);
                }
            }
        } else if (TransitionNavigator.isEntryPoint(source)) {
            EModelElement entry = source;
            if (queries.getIncomingTransitions(entry).isEmpty()) {
                EModelElement parent = queries.getContainer(entry);
                recorder.addLink(parent, entry);
            }
        } else if (source instanceof State) {
            State sourceState = (State) source;
            Set alternatives = StateMachineUtils.getAtomicStates(sourceState);
            alternatives.remove(sourceState);

            // link all alternatives
            OwnedPseudoRelation vertex = null;
            for (Iterator i = alternatives.iterator(); i.hasNext();) {
                EModelElement next = (EModelElement) i.next();
                if (next instanceof State) {
                    // The vertex is created lazily on the first State alternative, so no vertex is
                    // made when there is none.
                    if (vertex == null) {
                        // link the parent using a vertex
                        vertex = recorder.getOrCreateVertex(sourceState);
                        result = vertex;
                    }
                    recorder.addLink(next, vertex);
                }
            }
        }

        return result;
    }

    /**
     * Links all alternatives of the target state.
     * 
     * @param recorder
     * @param source
     * @param target
     * @return the vertex created for a target state, or null
     */
    private EModelElement linkTargetStates(TransitionRecorder recorder,
                                            EModelElement source,
                                            EModelElement target) {
        // Mirrors linkSourceStates in the target direction. Only a State target can yield a
        // non-null result.
        EModelElement result = null;
        if (TransitionNavigator.isEntryPoint(target)) {
            EModelElement entry = target;
            if (queries.getOutgoingTransitions(entry).isEmpty()) // Does not have
            {
                // Does not have, make a new one using the substate as source
                EModelElement parent = queries.getContainer(entry);
                Set alternatives = StateMachineUtils.getAtomicStates(parent);
                alternatives.remove(parent);
                if (alternatives.isEmpty()) {
                    // link the parent using a transition
                    recorder.addLink(entry, parent);
                } else {
                    // If the source is an initial, then do not link
                    // all alternative target states. Otherwise we will
                    // enter everything at once.
                    if (!TransitionNavigator.isInitial(source)) {
                        // link all alternatives
                        for (Iterator i = alternatives.iterator(); i.hasNext();) {
                            EModelElement next = (EModelElement) i.next();
                            if (next instanceof State
                                    || StateMachineUtils.isPseudostateOf(PseudostateKind.INITIAL_LITERAL,
                                            next)) {
                                recorder.addLink(entry, next);
                            }
                        }
                    } else {
                        // link to top level initial
                        EModelElement parentState = StateMachineUtils.getInitialVertex(parent);
                        // findInitial may find nothing. In that case no link is made.
                        if (parentState != null)
                            recorder.addLink(entry, parentState);
                    }
                }
            }
        } else if (TransitionNavigator.isExitPoint(target)) {
            EModelElement exit = target;
            if (queries.getOutgoingTransitions(exit).isEmpty()) {
                EModelElement parent = queries.getContainer(exit);
                recorder.addLink(exit, parent);
            }
        } else if (target instanceof State) {
            State targetState = (State) target;
            Set alternatives = StateMachineUtils.getAtomicStates(targetState);
            alternatives.remove(targetState);
            OwnedPseudoRelation vertex = null;
            // A state without alternatives is kept as the target, and the result stays null.
            if (!alternatives.isEmpty()) {
                // If the source is an initial, then do not link
                // all alternative target states. Otherwise we will
                // enter everything at once.
                if (!TransitionNavigator.isInitial(source)) {
                    // link all alternatives
                    for (Iterator i = alternatives.iterator(); i.hasNext();) {
                        EModelElement next = (EModelElement) i.next();
                        if (next instanceof State
                                || StateMachineUtils.isPseudostateOf(PseudostateKind.INITIAL_LITERAL, next)) {
                            // Lazy creation, so a vertex exists only if some alternative
                            // qualifies.
                            if (vertex == null) {
                                vertex = recorder.getOrCreateVertex(targetState);
                                result = vertex;
                            }
                            recorder.addLink(vertex, next);
                        }
                    }
                } else {
                    // link to top level initial
                    EModelElement parentState = StateMachineUtils.getInitialVertex(targetState);
                    // A vertex is created only when an initial exists to link it to.
                    if (parentState != null) {
                        result = vertex = recorder.getOrCreateVertex(targetState);
                        recorder.addLink(vertex, parentState);
                    }
                }
            }
        }

        return result;
    }

}
