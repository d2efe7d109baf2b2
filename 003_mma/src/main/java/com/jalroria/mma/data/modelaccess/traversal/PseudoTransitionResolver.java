package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.readonly.ElementHolder;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.State;

/**
 * Encapsulates the computation of pseudo transitions.
 *
 * The class only knows about the traversal within state machines, always 
 * starting from the given scope root.
 **/
public class PseudoTransitionResolver
{
    private final TransitionNavigator transitionAccess;
    private final ElementScope scope;

    public PseudoTransitionResolver(EModelElement root)
    {
        // The resolver, its navigator and every collector share one scope built from the root.
        this.scope = new ElementScope(root);
        this.transitionAccess = new TransitionNavigator(scope);
    }
    
    /**
     * Computes pseudo transitions to replace entry, exit points and choice points in order to get
     * a 1 to 1 view on links within diagrams. 
     * 
     * @param srcSet
     * @param monitor
     * @return the set of pseudo transitions
     */
    public Set computePseudoTransitions(Set srcSet, IProgressMonitor monitor)
    {
        // A new collector per call keeps wrappers and envelope relations from carrying over
        // between calls.
        ModelRelationCollector collector = new ModelRelationCollector(scope);

        // algo:
        // - move all accepted pseudostates into the result set
        // - identify parent links which refer to, and move to the target node
        // - identify children links which refer from, and move to the result set
        // - removes link references from the input set
        Iterator it = srcSet.iterator();
        Set result = new HashSet();

        monitor.subTask("Calculate pseudo transitions");
        while (it.hasNext())
        {
            // One unit of work per input element, whether or not it is rewritten.
            monitor.worked(1);

            EModelElement element = (EModelElement)it.next();
            
            // Only transitions or stubs that are not internal to the root are rewritten; all other
            // elements stay in srcSet untouched.
            if (TransitionNavigator.isTransitionOrStub(element) && !isInternalTransition(element))
            {
                // initial transition -> stub transitions at state boundaries
                if (isEntryTransition(element))
                {
                    // handle entry pseudo states
                    EModelElement target = transitionAccess.getTarget(element);
                    // Falls back to the raw target when no wrapper was created.
                    EModelElement pTarget = resolveTargetVertex(collector,null, target);
                    if (pTarget == null)
                        pTarget = target;
                    
                    // An entry transition stays in srcSet only when its container is the scope
                    // root. Either way it is fanned out to one pseudo transition per atomic state
                    // of its container, so a container with 3 atomic states gives 3.
                    if(!transitionAccess.getContainer(element).equals(scope.getRoot()))
                    {
                        it.remove();
                    }

                    Set states = StateMachineUtils.getAtomicStates(transitionAccess.getContainer(element));
                    Iterator its = states.iterator();
                    while (its.hasNext())
                    {
                        EModelElement aState = (EModelElement)its.next();
                        ElementRelation pseudoTransition = new ElementRelation(element, aState, pTarget);
                        result.add(pseudoTransition);
                    }
                }
                else
                {
                    EModelElement source = transitionAccess.getSource(element);
                    EModelElement target = transitionAccess.getTarget(element);
                    EModelElement pSource = resolveSourceVertex(collector,source);
                    EModelElement pTarget = resolveTargetVertex(collector,source,target);

                    // Neither end resolved to a wrapper: the transition stays in srcSet, though
                    // resolving pseudo states may already have added envelope relations to the
                    // collector.
                    if (pSource == null && pTarget == null)
                        continue;
                        
                    if (pSource == null)
                        pSource = source;
                    if (pTarget == null)
                        pTarget = target;

                    // Only the unresolved side keeps its original vertex; the original transition
                    // is then removed from srcSet.
                    ElementRelation pseudoTransition = new ElementRelation(element, pSource, pTarget);
                    result.add(pseudoTransition);

                    // replaced by the pseudo transition
                    it.remove();
                }
            }
        }

        // extend with local envelope links
        result.addAll(collector.getRelations());
        return result;
    }

    /**
     * Tests whether a transition is an internal transition of the scope root
     * attached to its entry or exit points.
     *
     * @param element a unaltered transition
     * @return true if the transition is an internal transition
     */
    private boolean isInternalTransition(EModelElement element)
    {
        // With a state machine as root, no transition counts as internal.
        if (UmlItemKinds.isStateMachine(ModelElementAccess.getItemKind(scope.getRoot())))
        {   
            // internal transitions from entry points to pseudo states will not be handled here
            return false;
        }
        
        EModelElement notationRoot = scope.getRoot();

        // test if the element is a direct sibling, except a couple of rules
        if (notationRoot.equals(transitionAccess.getContainer(element)))
        {
            // the first handles links in the scope of composide state machines
            // where substates belong directly to the composite state
            EModelElement source = transitionAccess.getSource(element);
            // An entry point source inside the root marks the transition as internal.
            if (TransitionNavigator.isEntryPoint(source) && notationRoot.equals(transitionAccess.getContainer(source)))
            {
                return true;
            }
            
            EModelElement target = transitionAccess.getTarget(element);
            if (TransitionNavigator.isExitPoint(target) && notationRoot.equals(transitionAccess.getContainer(target)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Calculates for local transitions from within a state that
     * are not explicitly attached to a pseudo state its target pseudo states.
     * 
     * @param element
     * @return true if the element is an initial transition at a states compartment edge
     */
    private boolean isEntryTransition(EModelElement element)
    {
        // A local transition counts as an entry transition when its source has no incoming
        // transitions and is either an entry point in the transition's container or that container
        // itself.
        if (TransitionNavigator.isLocalTransition(element))
        {
            EModelElement source = transitionAccess.getSource(element);
            if (transitionAccess.getIncomingTransitions(source).isEmpty())
            {
                if (TransitionNavigator.isEntryPoint(source))
                {
                    if (transitionAccess.getContainer(element).equals(transitionAccess.getContainer(source)))
                        return true;
                }
                else
                {
                    // check source state if local target
                    if (transitionAccess.getContainer(element).equals(source))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Dissolves pseudo nodes envelopes to all its atomic states that
     * it envelopes.
     * 
     * It records links from the atomic states to the element in the collector. 
     * 
     * @param collector receives the created relations
     * @param exitOrEntry the source vertex of a transition
     * @return the wrapper created for a state, or null
     */
    private EModelElement resolveSourceVertex(ModelRelationCollector collector, EModelElement exitOrEntry)
    {

        EModelElement result = null;
        // Pseudo state sources only add envelope relations and leave the result null; only a State
        // source can return a wrapper.
        if (TransitionNavigator.isExitPoint(exitOrEntry))
        {
            EModelElement pseudo = exitOrEntry;
            if (transitionAccess.getIncomingTransitions(pseudo).isEmpty())
            {
                EModelElement container = transitionAccess.getContainer(pseudo);
                Set atomicStates = StateMachineUtils.getAtomicStates(container);
                // The container is removed so it is never linked to its own exit point; if nothing
                // remains, the container itself is linked.
                atomicStates.remove(container);
                if (!atomicStates.isEmpty())
                {
                    // found states, create entires on these states
                    Iterator itStates = atomicStates.iterator();
                    while (itStates.hasNext())
                    {
                        EModelElement state = (EModelElement)itStates.next();
                        if (state instanceof State)
                            collector.addRelation(state, pseudo);
                    }
                }
                else
                {
                    collector.addRelation(container, pseudo);
                }
            }
        }
        else if (TransitionNavigator.isEntryPoint(exitOrEntry))
        {
            EModelElement pseudo = exitOrEntry;
            // An entry point without incoming transitions is linked from its container.
            if (transitionAccess.getIncomingTransitions(pseudo).isEmpty())
                collector.addRelation(transitionAccess.getContainer(pseudo), pseudo);
        }
        else if (exitOrEntry instanceof State)
        {
            State state = (State)exitOrEntry;
            Set atomicStates = StateMachineUtils.getAtomicStates(state);
            atomicStates.remove(state);

            ElementHolder newSource = null;

            Iterator itStates = atomicStates.iterator();
            while (itStates.hasNext())
            {
                EModelElement nextState = (EModelElement)itStates.next();
                if (nextState instanceof State)
                {
                    // The wrapper is created lazily, only once a nested State exists, so a state
                    // without nested States returns null and keeps its original transition.
                    if (newSource == null)
                    {
                        // an envelope for this state
                        newSource = collector.getOrCreateWrapper(state);
                        result = newSource;
                    }

                    collector.addRelation(nextState, newSource);
                }
            }
        }
        return result;
    }

    /**
     * Resolves into or through pseudo states to its target states relations.
     * 
     * @param collector
     * @param onState local to
     * @param dissolveState
     * @return the wrapper created for a state, or null
     */
    private EModelElement resolveTargetVertex(ModelRelationCollector collector,
            EModelElement onState,
            EModelElement dissolveState)

    {
        EModelElement result = null;

        if (TransitionNavigator.isEntryPoint(dissolveState))
        {
            EModelElement pseudo = dissolveState;
            // A pseudo state with outgoing transitions is left alone; those transitions are
            // resolved on their own.
            if (transitionAccess.getOutgoingTransitions(pseudo).isEmpty())
            {
                EModelElement container = transitionAccess.getContainer(pseudo);
                Set atomicStates = StateMachineUtils.getAtomicStates(container);
                atomicStates.remove(container);
                if (atomicStates.isEmpty())
                {
                    // no nested states, link to the container
                    collector.addRelation(pseudo, container);
                }
                else
                {

                    // An initial source links only to the container's initial vertex instead of to
                    // every nested state.
                    if (TransitionNavigator.isInitial(onState))
                    {
                        EModelElement next = StateMachineUtils.getInitialVertex(container);
                        if(next != null)
                            collector.addRelation(pseudo,next);
                    }
                    else
                    {
                        Iterator itStates = atomicStates.iterator();
                        while (itStates.hasNext())
                        {
                            EModelElement state = (EModelElement)itStates.next();

                            // Nested states and initial pseudo states are both targets; other
                            // pseudo states are skipped.
                            if (state instanceof State || StateMachineUtils.isPseudostateOf(PseudostateKind.INITIAL_LITERAL, state))
                            {
                                collector.addRelation(pseudo,state);
                            }
                        }
                    }
                }
            }
        }
        
        else if (TransitionNavigator.isExitPoint(dissolveState))
        {
            EModelElement pseudo = dissolveState;
            if (transitionAccess.getOutgoingTransitions(pseudo).isEmpty())
            {
                EModelElement container = transitionAccess.getContainer(pseudo);
                // An exit point without outgoing transitions leads to its container.
                collector.addRelation(pseudo,container);
            }
        }
        
        else if (dissolveState instanceof State)
        {
            // exploses state to initial pseudo state or into pseudos.
            State state = (State)dissolveState;
            Set atomicStates = StateMachineUtils.getAtomicStates(state);
            atomicStates.remove(state);

            if (!atomicStates.isEmpty())
            {
                ElementHolder newTarget = null;

                // As for entry points, an initial source enters through the initial vertex only;
                // without one, no wrapper is made and null is returned.
                if (TransitionNavigator.isInitial(onState))
                {
                    EModelElement init = StateMachineUtils.getInitialVertex(state);
                    if (init != null)
                    {
                        newTarget = collector.getOrCreateWrapper(state);
                        result = newTarget;
                        collector.addRelation(newTarget,init);
                    }
                }
                else
                {
                    Iterator it = atomicStates.iterator();
                    while (it.hasNext())
                    {
                        EModelElement pseudo = (EModelElement)it.next();
                        if (pseudo instanceof State || StateMachineUtils.isPseudostateOf(PseudostateKind.INITIAL_LITERAL, pseudo))
                        {
                            if (newTarget == null)
                            {
                                newTarget = collector.getOrCreateWrapper(state);
                                result = newTarget;
                            }
                            collector.addRelation(newTarget,pseudo);
                        }
                    }
                }
            }
        }
        return result;
    }

}
