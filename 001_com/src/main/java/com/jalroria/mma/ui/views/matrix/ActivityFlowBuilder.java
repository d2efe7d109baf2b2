/*
 * Turns one activity level into items and relations on an ActivityFlowMatrix: for each edge found
 * by collectEdges, both ends are resolved to ActivityNodeItem sets and every source-target pair
 * becomes a relation. A call of an activity that contains actions, or a structured node that
 * contains actions, gets no item of its own. A nested builder runs for it instead, and its initial
 * items stand in for the node as an edge target and its final items as an edge source. Pins are
 * joined to their owning action, or to the expanded sub-flow, by relations without an edge. Each
 * builder keeps its own node map and caches, so a nested level creates its own items and each
 * expandable node is built at most once per level.
 */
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
    /**
     * Maps a node to its item for this level only; getOrCreateItem uses it, so a node reached by
     * several edges yields one shared item.
     */
    private final Map map;
    private Set initialNodes;
    private final Set finalNodes;
    /**
     * Maps an expandable node to the initial items of its sub-flow. It is filled together with
     * exitCache at every build, so whichever side meets the node first, the other side reuses the
     * same nested build.
     */
    private final Map expansionCache;
    private final Map exitCache;
    final ActivityFlowMatrix matrix;

    /**
     * Builds one flow level and registers its relations on matrix. path holds the expanded
     * elements enclosing this level, and each item created here is tagged with it.
     */
    ActivityFlowBuilder(ActivityFlowMatrix matrix, EModelElement element, List path, IProgressMonitor monitor) {
        this.matrix = matrix;
        initialNodes = new HashSet();
        finalNodes = new HashSet();
        map = new HashMap();
        expansionCache = new HashMap();
        exitCache = new HashMap();
        List levelPath;
        // Only the top-level root with an empty path keeps the empty path. Each nested level
        // appends its own element, so a call two levels deep gives a path of two. The copy is
        // unmodifiable because every item of this level shares it.
        if(element.equals(matrix.root) && path.isEmpty())
            levelPath = path;
        else {
            List extended = new ArrayList(path);
            extended.add(element);
            levelPath = Collections.unmodifiableList(extended);
        }
        Set edges = collectEdges(element);
        Iterator iterator = edges.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ActivityEdge edge = (ActivityEdge)iterator.next();
            ActivityNode source = edge.getSource();
            ActivityNode target = edge.getTarget();
            Set sourceItems = resolveSource(source, levelPath, monitor);
            Set targetItems = resolveTarget(target, levelPath, monitor);
            monitor.worked(1);
            // Every source item is joined to every target item with the same edge: a source that
            // expands into two final items and a plain target give two relations.
            for(Iterator iterator1 = sourceItems.iterator(); iterator1.hasNext();)
            {
                ActivityNodeItem sourceItem = (ActivityNodeItem)iterator1.next();
                for(Iterator iterator2 = targetItems.iterator(); iterator2.hasNext();)
                    matrix.createRelation(edge, sourceItem, (ActivityNodeItem)iterator2.next());
            }

            // InitialNode and FinalNode never expand, so resolveSource and resolveTarget have
            // already put their items in map and these lookups find them.
            if(source instanceof InitialNode) {
            	initialNodes.add((ActivityNodeItem)map.get(source));
            }
            if(target instanceof FinalNode) {
            	finalNodes.add((ActivityNodeItem)map.get(target));
            }
        } while(true);
        // Only initial nodes touched by an edge count, so an initial node with no edges also
        // triggers the exception. When this level is nested, the exception propagates out of the
        // enclosing builder's constructor.
        if(initialNodes.isEmpty()) {
            throw new ElementException(element, "Initial node is missing or is unconnected");
        } else if (finalNodes.isEmpty()) {
        	;
        }
    }

    private Set collectEdges(EModelElement element) {
        // Every activity node among the reachable elements contributes its incoming and outgoing
        // edges, and each action adds its input pins' incoming and output pins' outgoing edges.
        // The set keeps an edge seen from both ends only once.
        Set reachable = ModelElementAccess.collectReachable(element, false);
        Set edges = new HashSet();
        for(Iterator iterator = reachable.iterator(); iterator.hasNext();) {
            EModelElement contained = (EModelElement)iterator.next();
            if(contained instanceof ActivityNode) {
                ActivityNode node = (ActivityNode)contained;
                edges.addAll(node.getIncomings());
                edges.addAll(node.getOutgoings());
                if(node instanceof Action) {
                    Action action = (Action)node;
                    InputPin inputpin;
                    for(Iterator iterator1 = action.getInputs().iterator(); iterator1.hasNext(); edges.addAll(inputpin.getIncomings()))
                        inputpin = (InputPin)iterator1.next();

                    OutputPin outputpin;
                    for(Iterator iterator2 = action.getOutputs().iterator(); iterator2.hasNext(); edges.addAll(outputpin.getOutgoings()))
                        outputpin = (OutputPin)iterator2.next();

                }
            }
        }

        ActivityEdge edge;
        // Edges that start or end at the element itself are dropped through iterator.remove, which
        // avoids a ConcurrentModificationException. For an expanded structured node, such edges
        // belong to the enclosing level.
        for(Iterator iterator1 = edges.iterator();iterator1.hasNext();) {
        	edge = (ActivityEdge)iterator1.next();
            if(element.equals(edge.getSource()) || element.equals(edge.getTarget())) {
            	iterator1.remove();
            }
        }
        return edges;
    }

    /**
     * Returns the items an edge entering node must point to. An expandable node has no
     * item of its own, and its edges go to the sub-flow's initial items instead.
     */
    private Set resolveTarget(ActivityNode node, List path, IProgressMonitor monitor) {
        // A node already in map keeps its single item; for pins this also means the links to the
        // owning action or sub-flow are made only on the first edge that reaches the pin.
        if(map.containsKey(node)) {
        	return Collections.singleton((ActivityNodeItem)map.get(node));
        }

        EModelElement element;
        if(node instanceof InputPin) {
            // The edge ends at the pin item. If the owning action expands, the pin is then joined
            // to each initial item of the sub-flow; otherwise it is joined to the action's own
            // item.
            ActivityNodeItem pinItem = matrix.getOrCreateItem(node, path, map);
            ActivityNode owner = (ActivityNode)node.getOwner();
            EModelElement subFlow = getSubFlowBehavior(owner);
            if(subFlow != null) {
                Set entries;
                if(expansionCache.containsKey(owner)) {
                    entries = (Set)expansionCache.get(owner);
                } else {
                    // path is this level's path, and the nested constructor appends subFlow to it,
                    // so items inside are tagged one level deeper.
                    ActivityFlowBuilder builder = new ActivityFlowBuilder(matrix, subFlow, path, monitor);
                    entries = builder.getInitialNodes();
                    expansionCache.put(owner, entries);
                    exitCache.put(owner, builder.getFinalNodes());
                }
                ActivityNodeItem entry;
                for(Iterator iterator1 = entries.iterator(); iterator1.hasNext(); matrix.createRelation(null, pinItem, entry)) {
                	entry = (ActivityNodeItem)iterator1.next();
                }

                return Collections.singleton(pinItem);
            }
            if(owner instanceof Action) {
                ActivityNodeItem actionItem = matrix.getOrCreateItem(owner, path, map);
                matrix.createRelation(null, pinItem, actionItem);
                return Collections.singleton(pinItem);
            } else {
                return null;
            }
        }
        element = getSubFlowBehavior(node);
        if(element != null) {
            if(expansionCache.containsKey(node))
                return (Set) expansionCache.get(node);
            ActivityFlowBuilder builder = new ActivityFlowBuilder(matrix, element, path, monitor);
            Set entries = builder.getInitialNodes();
            expansionCache.put(node, entries);
            exitCache.put(node, builder.getFinalNodes());
            return entries;
        } else {
            ActivityNodeItem item = matrix.getOrCreateItem(node, path, map);
            return Collections.singleton(item);
        }
    }

    /**
     * Mirror of resolveTarget: returns the items an edge leaving node must start from. An
     * expandable node contributes the sub-flow's final items.
     */
    private Set resolveSource(ActivityNode node, List path, IProgressMonitor monitor) {
        if(map.containsKey(node)) {
        	return Collections.singleton((ActivityNodeItem)map.get(node));
        }
        EModelElement element;

        // Mirror of the input pin case: the pin item is created, then fed from each final item of
        // an expanding owner or from the owning action's item, and returned either way.
        if(node instanceof OutputPin) {
            ActivityNodeItem pinItem = matrix.getOrCreateItem(node, path, map);
            ActivityNode owner = (ActivityNode)node.getOwner();
            element = getSubFlowBehavior(owner);
            if(element != null) {
                Set exits;
                if(exitCache.containsKey(owner)) {
                    exits = (Set)exitCache.get(owner);
                } else {
                    ActivityFlowBuilder builder = new ActivityFlowBuilder(matrix, element, path, monitor);
                    expansionCache.put(owner, builder.getInitialNodes());
                    exits = builder.getFinalNodes();
                    exitCache.put(owner, exits);
                }
                ActivityNodeItem exit;
                for(Iterator iterator1 = exits.iterator(); iterator1.hasNext(); matrix.createRelation(null, exit, pinItem)) {
                	exit = (ActivityNodeItem)iterator1.next();
                }

            } else
            if(owner instanceof Action) {
                ActivityNodeItem actionItem = matrix.getOrCreateItem(owner, path, map);
                matrix.createRelation(null, actionItem, pinItem);
            }
            return Collections.singleton(pinItem);
        }

        element = getSubFlowBehavior(node);
        // A node that does not expand gets its own item, as in resolveTarget.
        if(element == null) {
            ActivityNodeItem item = matrix.getOrCreateItem(node, path, map);
            return Collections.singleton(item);
        }
        if(!map.containsKey(element)) {
        	if(exitCache.containsKey(node)) {
        		// Final items cached from an earlier build of this node are reused; a fresh build
        		// also stores its initial items so that resolveTarget can reuse it.
        		return (Set)exitCache.get(node);
        	} else {
                ActivityFlowBuilder builder = new ActivityFlowBuilder(matrix, element, path, monitor);
                expansionCache.put(node, builder.getInitialNodes());
                Set exits = builder.getFinalNodes();
                exitCache.put(node, exits);
                return exits;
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
        // A call behavior action expands only when it calls an Activity that owns at least one
        // Action, and a structured node only when it owns one. An activity holding just an initial
        // node and a final node gives null, and the call stays a single item.
        if(element instanceof CallBehaviorAction) {
            Behavior behavior = ((CallBehaviorAction)element).getBehavior();
            if(behavior == null)
                return null;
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
