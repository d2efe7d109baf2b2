package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.FinalNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.StructuredActivityNode;

import com.jalroria.mma.ui.views.detail.ElementException;

/**
 * Builds the node items and flow relations of an activity, expanding called
 * activities and structured nodes that contain actions.
 */
class ActivityFlowBuilder {
    private final Map map;
    private Set initialNodes;
    private final Set finalNodes;
    private final Map expansionCache;
    private final Map exitCache;
    final ActivityFlowMatrix matrix;

    /**
     * Builds one flow level and registers its relations on matrix. list holds the expanded
     * elements enclosing this level, and each item created here is tagged with it.
     */
    ActivityFlowBuilder(ActivityFlowMatrix matrix, EModelElement element, List list, IProgressMonitor iprogressmonitor) {
        this.matrix = matrix;
        initialNodes = new HashSet();
        finalNodes = new HashSet();
        map = new HashMap();
        expansionCache = new HashMap();
        exitCache = new HashMap();
        List list1;
        // Only the top-level root with an empty path keeps the empty list. Each nested level
        // appends its own element, so a call two levels deep gives a path of two. The copy is
        // unmodifiable because every item of this level shares it.
        if(element.equals(matrix.root) && list.isEmpty())
            list1 = list;
        else {
            List list2 = new ArrayList(list);
            list2.add(element);
            list1 = Collections.unmodifiableList(list2);
        }
        Set set1 = collectEdges(element);
        Iterator iterator = set1.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ActivityEdge activityedge = (ActivityEdge)iterator.next();
            ActivityNode activitynode = activityedge.getSource();
            ActivityNode activitynode1 = activityedge.getTarget();
            // One flow edge can fan out into several relations. If the source resolves to 2 items
            // and the target to 3 items, the edge yields 6 relations.
            Set set2 = resolveSource(activitynode, list1, iprogressmonitor);
            Set set3 = resolveTarget(activitynode1, list1, iprogressmonitor);
            // Progress advances by one unit per edge of this level, including edges inside nested
            // expansions.
            iprogressmonitor.worked(1);
            for(Iterator iterator1 = set2.iterator(); iterator1.hasNext();)
            {
                ActivityNodeItem activitynodeitem = (ActivityNodeItem)iterator1.next();
                for(Iterator iterator2 = set3.iterator(); iterator2.hasNext();)
                    matrix.createRelation(activityedge, activitynodeitem, (ActivityNodeItem)iterator2.next());
            }

            // Initial and final nodes never expand, so their items are already in map by now. The
            // caller uses these sets to connect a call or structured node into this level.
            if(activitynode instanceof InitialNode) {
            	initialNodes.add((ActivityNodeItem)map.get(activitynode));
            }
            if(activitynode1 instanceof FinalNode) {
            	finalNodes.add((ActivityNodeItem)map.get(activitynode1));
            }
        } while(true);
        // A level with no edge leaving an initial node cannot be entered, so building fails here.
        if(initialNodes.isEmpty()) {
            throw new ElementException(element, "Initial node is missing or is unconnected");
        } else if (finalNodes.isEmpty()) {
        	;
        }
    }

    /**
     * Gathers every edge attached to a node contained in element, including edges on action pins.
     * The set keeps an edge seen from both of its ends only once.
     */
    private Set collectEdges(EModelElement element) {
        Set set = ModelElementAccess.collectReachable(element, false);
        Set set1 = new HashSet();
        for(Iterator iterator = set.iterator(); iterator.hasNext();) {
            EModelElement element1 = (EModelElement)iterator.next();
            if(element1 instanceof ActivityNode) {
                ActivityNode activitynode = (ActivityNode)element1;
                set1.addAll(activitynode.getIncomings());
                set1.addAll(activitynode.getOutgoings());
                if(activitynode instanceof Action) {
                    Action action = (Action)activitynode;
                    InputPin inputpin;
                    for(Iterator iterator1 = action.getInputs().iterator(); iterator1.hasNext(); set1.addAll(inputpin.getIncomings()))
                        inputpin = (InputPin)iterator1.next();

                    OutputPin outputpin;
                    for(Iterator iterator2 = action.getOutputs().iterator(); iterator2.hasNext(); set1.addAll(outputpin.getOutgoings()))
                        outputpin = (OutputPin)iterator2.next();

                }
            }
        }

        // Edges attached to element itself belong to the enclosing flow and are resolved by the
        // builder that expands element.
        ActivityEdge activityedge;
        for(Iterator iterator1 = set1.iterator();iterator1.hasNext();) {
        	activityedge = (ActivityEdge)iterator1.next();
            if(element.equals(activityedge.getSource()) || element.equals(activityedge.getTarget())) {
            	iterator1.remove();
            }
        }
        return set1;
    }

    /**
     * Returns the items an edge entering activitynode must point to. An expandable node has no
     * item of its own, and its edges go to the sub-flow's initial items instead.
     */
    private Set resolveTarget(ActivityNode activitynode, List list, IProgressMonitor iprogressmonitor) {
        // A pin gets an item on its first visit, and its implicit links are made then. Later edges
        // return early, so the links are never duplicated.
        if(map.containsKey(activitynode)) {
        	return Collections.singleton((ActivityNodeItem)map.get(activitynode));
        }

        EModelElement element;
        if(activitynode instanceof InputPin) {
            ActivityNodeItem activitynodeitem1 = matrix.getOrCreateItem(activitynode, list, map);
            ActivityNode activitynode1 = (ActivityNode)activitynode.getOwner();
            EModelElement element1 = getSubFlowBehavior(activitynode1);
            if(element1 != null) {
                Set set2;
                // The entry and exit caches are filled together, so each expandable node is built
                // at most once per builder, whichever side reaches it first.
                if(expansionCache.containsKey(activitynode1)) {
                    set2 = (Set)expansionCache.get(activitynode1);
                } else {
                    ActivityFlowBuilder activityflowbuilder = new ActivityFlowBuilder(matrix, element1, list, iprogressmonitor);
                    set2 = activityflowbuilder.getInitialNodes();
                    expansionCache.put(activitynode1, set2);
                    exitCache.put(activitynode1, activityflowbuilder.getFinalNodes());
                }
                ActivityNodeItem activitynodeitem2;
                // Implicit relations join the pin to every entry item of the sub-flow.
                for(Iterator iterator1 = set2.iterator(); iterator1.hasNext(); matrix.createRelation(null, activitynodeitem1, activitynodeitem2)) {
                	activitynodeitem2 = (ActivityNodeItem)iterator1.next();
                }

                return Collections.singleton(activitynodeitem1);
            }
            if(activitynode1 instanceof Action) {
                ActivityNodeItem activitynodeitem3 = matrix.getOrCreateItem(activitynode1, list, map);
                // A pin of a non-expandable action gets an implicit link to its action.
                matrix.createRelation(null, activitynodeitem1, activitynodeitem3);
                return Collections.singleton(activitynodeitem1);
            } else {
                return null;
            }
        }
        element = getSubFlowBehavior(activitynode);
        if(element != null) {
            if(expansionCache.containsKey(activitynode))
                return (Set) expansionCache.get(activitynode);
            ActivityFlowBuilder activityflowbuilder1 = new ActivityFlowBuilder(matrix, element, list, iprogressmonitor);
            Set set1 = activityflowbuilder1.getInitialNodes();
            expansionCache.put(activitynode, set1);
            exitCache.put(activitynode, activityflowbuilder1.getFinalNodes());
            return set1;
        } else {
            ActivityNodeItem activitynodeitem = matrix.getOrCreateItem(activitynode, list, map);
            return Collections.singleton(activitynodeitem);
        }
    }

    /**
     * Mirror of resolveTarget: returns the items an edge leaving activitynode must start from. An
     * expandable node contributes the sub-flow's final items.
     */
    private Set resolveSource(ActivityNode activitynode, List list, IProgressMonitor iprogressmonitor) {
        if(map.containsKey(activitynode)) {
        	return Collections.singleton((ActivityNodeItem)map.get(activitynode));
        }
        EModelElement element;

        if(activitynode instanceof OutputPin) {
            ActivityNodeItem activitynodeitem1 = matrix.getOrCreateItem(activitynode, list, map);
            ActivityNode activitynode1 = (ActivityNode)activitynode.getOwner();
            element = getSubFlowBehavior(activitynode1);
            if(element != null) {
                Set set2;
                if(exitCache.containsKey(activitynode1)) {
                    set2 = (Set)exitCache.get(activitynode1);
                } else {
                    ActivityFlowBuilder activityflowbuilder = new ActivityFlowBuilder(matrix, element, list, iprogressmonitor);
                    expansionCache.put(activitynode1, activityflowbuilder.getInitialNodes());
                    set2 = activityflowbuilder.getFinalNodes();
                    exitCache.put(activitynode1, set2);
                }
                ActivityNodeItem activitynodeitem2;
                // Implicit relations join every exit item of the sub-flow to the pin.
                for(Iterator iterator1 = set2.iterator(); iterator1.hasNext(); matrix.createRelation(null, activitynodeitem2, activitynodeitem1)) {
                	activitynodeitem2 = (ActivityNodeItem)iterator1.next();
                }

            } else
            if(activitynode1 instanceof Action) {
                ActivityNodeItem activitynodeitem3 = matrix.getOrCreateItem(activitynode1, list, map);
                matrix.createRelation(null, activitynodeitem3, activitynodeitem1);
            }
            // An output pin always resolves to its own item, whether or not its owner expands.
            return Collections.singleton(activitynodeitem1);
        }

        element = getSubFlowBehavior(activitynode);
        if(element == null) {
            ActivityNodeItem activitynodeitem = matrix.getOrCreateItem(activitynode, list, map);
            return Collections.singleton(activitynodeitem);
        }
        if(!map.containsKey(element)) {
        	if(exitCache.containsKey(activitynode)) {
        		return (Set)exitCache.get(activitynode);
        	} else {
                ActivityFlowBuilder activityflowbuilder1 = new ActivityFlowBuilder(matrix, element, list, iprogressmonitor);
                expansionCache.put(activitynode, activityflowbuilder1.getInitialNodes());
                Set set1 = activityflowbuilder1.getFinalNodes();
                exitCache.put(activitynode, set1);
                return set1;
        	}
        } else {
            return null;
        }
    }

    /**
     * Returns the called activity or the structured node to expand, or null if
     * there is none or it contains no action.
     */
    private EModelElement getSubFlowBehavior(EModelElement element) {
        if(element instanceof CallBehaviorAction) {
            Behavior behavior = ((CallBehaviorAction)element).getBehavior();
            if(behavior == null)
                return null;
            // Only the activity's direct nodes are checked. A called activity with no action, such
            // as initial directly to final, is not expanded, and the call stays a single item.
            if(behavior instanceof Activity) {
                for(Iterator iterator = ((Activity)behavior).getNodes().iterator(); iterator.hasNext();)
                    if(iterator.next() instanceof Action)
                        return behavior;

                return null;
            } else {
                return null;
            }
        }
        if(element instanceof StructuredActivityNode) {
            for(Iterator iterator1 = ((StructuredActivityNode)element).getNodes().iterator(); iterator1.hasNext();)
                if(iterator1.next() instanceof Action)
                    return element;

            return null;
        } else {
        	return null;
        }
    }

    Set getInitialNodes() {
        return initialNodes;
    }

    Set getFinalNodes() {
        return finalNodes;
    }
}
