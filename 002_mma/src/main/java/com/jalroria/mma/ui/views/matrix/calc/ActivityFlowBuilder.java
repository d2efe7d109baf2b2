/*
 * Builds flow relations between the nodes of a UML activity or structured node and registers them
 * with the ActivityFlows owner. The constructor collects the edges attached to the reachable
 * nodes. It resolves each edge's source through resolveOutput and its target through resolveInput
 * into ActivityNodeItem wrappers, then asks the owner for one flow per source–target pair. When an
 * end is a call behavior action or structured node that contains actions, a nested builder runs
 * over the inner element, and that builder's initial and final items stand in for the box. Items
 * are shared through nodeMap, and nested results are cached per box in subFlowSources and
 * subFlowTargets.
 */
package com.jalroria.mma.ui.views.matrix.calc;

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

class ActivityFlowBuilder {

    /**
     * Items of InitialNode edge sources; an enclosing builder reads them through getStartNodes and
     * links the calling box's input to them.
     */
    private Set startNodes;

    /**
     * Items of FinalNode edge targets; an enclosing builder reads them through getEndNodes and
     * links them to the calling box's output.
     */
    private final Set endNodes;

    /**
     * Model ActivityNode to its ActivityNodeItem for this builder; it is handed to
     * owner.getOrCreateNode so that repeated edges reuse one item per node.
     */
    private final Map nodeMap;

    /**
     * Per calling box (CallBehaviorAction or StructuredActivityNode), the start items of its
     * nested builder, so a box reached by several edges is expanded only once.
     */
    private final Map subFlowSources;

    /**
     * Per calling box, the end items of its nested builder; it is filled together with
     * subFlowSources by whichever resolve method expands the box first.
     */
    private final Map subFlowTargets;

    final ActivityFlows owner;

    /**
     * The whole build runs during construction, and afterwards only getStartNodes and getEndNodes
     * are of use. The path argument lists the elements that enclose ac.
     */
    @SuppressWarnings("unchecked")
    ActivityFlowBuilder(final ActivityFlows owner, final EModelElement ac, final List path, final IProgressMonitor monitor) {
        this.owner = owner;
        startNodes = new HashSet();
        endNodes = new HashSet();
        nodeMap = new HashMap();
        subFlowSources = new HashMap();
        subFlowTargets = new HashMap();
        List realPath;
        // The root element at top level keeps the given empty path, and every nested builder
        // appends its own element. For example, the root gets [], a sub-activity B entered from it
        // gets [B], and a C inside B gets [B, C].
        if (ac.equals(owner.rootElement) && path.isEmpty()) {
            realPath = path;
        } else {
            final List tmp = new ArrayList(path);
            tmp.add(ac);
            // The list is made unmodifiable because it is shared by every item and nested builder
            // created below.
            realPath = Collections.unmodifiableList(tmp);
        }
        final Set edges = collectEdges(ac);
        for (final Iterator eItr = edges.iterator(); eItr.hasNext();) {
            final ActivityEdge edge = (ActivityEdge) eItr.next();
            final ActivityNode src = edge.getSource();
            final ActivityNode tgt = edge.getTarget();
            // A box with inner actions resolves to the nested builder's end items as a source and
            // its start items as a target, so one edge can expand to several items.
            final Set sources = resolveOutput(src, realPath, monitor);
            final Set targets = resolveInput(tgt, realPath, monitor);
            // One unit of progress per edge, including the edges handled by nested builders.
            monitor.worked(1);
            // A box that resolved to no inner items, such as an inner activity with no initial
            // node, still appears as an item of its own.
            if (sources.isEmpty() && (src instanceof CallBehaviorAction || src instanceof StructuredActivityNode)) {
                // outer boxes are added even when empty
                if (nodeMap.containsKey(src)) {
                    sources.add(nodeMap.get(src));
                } else {
                    sources.add(owner.getOrCreateNode((Action) src, path, nodeMap));
                }
            }

            if (targets.isEmpty() && (tgt instanceof CallBehaviorAction || tgt instanceof StructuredActivityNode)) {
                // outer boxes are added even when empty
                if (nodeMap.containsKey(tgt)) {
                    targets.add(nodeMap.get(tgt));
                } else {
                    targets.add(owner.getOrCreateNode((Action) tgt, path, nodeMap));
                }
            }

            // Cross product: 2 source items and 3 target items give 6 flows for this edge, all
            // tagged with the same model edge.
            for (final Iterator sItr = sources.iterator(); sItr.hasNext();) {
                final ActivityNodeItem source = (ActivityNodeItem) sItr.next();
                for (final Iterator tItr = targets.iterator(); tItr.hasNext();) {
                    final ActivityNodeItem target = (ActivityNodeItem) tItr.next();
                    owner.createFlow(edge, source, target);
                }
            }
            // By this point resolveOutput has stored the initial node's item in nodeMap, so the
            // lookup finds it; the same holds for final nodes through resolveInput.
            if (src instanceof InitialNode) {
                startNodes.add(nodeMap.get(src));
            }
            if (tgt instanceof FinalNode) {
                endNodes.add(nodeMap.get(tgt));
            }
        }
        if (!startNodes.isEmpty() && !endNodes.isEmpty()) {
        }
    }

    /**
     * Gathers the edges of every node reachable from ac, including edges into input pins and out
     * of output pins of actions. It then removes edges that have ac itself as an end, so the box's
     * own connections, which the enclosing builder resolves, are not processed here.
     */
    private Set collectEdges(final EModelElement ac) {
        final Set nodes = ModelElementAccess.collectReachable(ac, Boolean.TRUE);
        final Set edges = new HashSet();
        for (final Iterator nItr = nodes.iterator(); nItr.hasNext();) {
            final EModelElement n = (EModelElement) nItr.next();
            if (n instanceof ActivityNode) {
                final ActivityNode pn = (ActivityNode) n;
                // Edges are held in a set, so an edge met from both of its ends is kept once.
                edges.addAll(pn.getIncomings());
                edges.addAll(pn.getOutgoings());
                if (pn instanceof Action) {
                    final Action a = (Action) pn;
                    for (final Iterator aItr = a.getInputs().iterator(); aItr.hasNext();) {
                        final InputPin ip = (InputPin) aItr.next();
                        edges.addAll(ip.getIncomings());
                    }
                    for (final Iterator aItr = a.getOutputs().iterator(); aItr.hasNext();) {
                        final OutputPin op = (OutputPin) aItr.next();
                        edges.addAll(op.getOutgoings());
                    }
                }
            }
        }
        for (final Iterator eItr = edges.iterator(); eItr.hasNext();) {
            final ActivityEdge edge = (ActivityEdge) eItr.next();
            if (ac.equals(edge.getSource()) || ac.equals(edge.getTarget())) {
                eItr.remove();
            }
        }
        return edges;
    }

    /**
     * Maps an edge target to the items a flow should end at. A known node returns its existing
     * item. An input pin gets its own item plus an implicit flow from the pin to either the start
     * items of its owner's inner flow or the owning action's item. A box with inner actions
     * resolves to the start items of its nested builder, and any other node resolves to its own
     * item.
     */
    private Set resolveInput(final ActivityNode node, final List path, final IProgressMonitor monitor) {
        if (nodeMap.containsKey(node)) {
            return Collections.singleton(nodeMap.get(node));
        }
        if (node instanceof InputPin) {
            final ActivityNodeItem input = owner.getOrCreateNode(node, path, nodeMap);
            final ActivityNode parent = (ActivityNode) node.getOwner();
            final EModelElement sub = getSubFlowOwner(parent);
            if (sub != null) {
                final Set subSources;
                // The cache is shared with resolveOutput: whichever side expands a box first
                // stores both its start and its end items.
                if (subFlowSources.containsKey(parent)) {
                    subSources = (Set) subFlowSources.get(parent);
                } else {
                    final ActivityFlowBuilder subFlow = new ActivityFlowBuilder(owner, sub, path, monitor);
                    subSources = subFlow.getStartNodes();
                    subFlowSources.put(parent, subSources);
                    subFlowTargets.put(parent, subFlow.getEndNodes());
                }
                for (final Iterator sItr = subSources.iterator(); sItr.hasNext();) {
                    final ActivityNodeItem source = (ActivityNodeItem) sItr.next();
                    // Implicit flow (with no model edge) from the pin into each inner start item.
                    owner.createFlow(null, input, source);
                }
                return Collections.singleton(input);
            } else if (parent instanceof Action) {
                final ActivityNodeItem parentNode = owner.getOrCreateNode(parent, path, nodeMap);
                owner.createFlow(null, input, parentNode);
                return Collections.singleton(input);
            }
            return null;
        }
        final EModelElement sub = getSubFlowOwner(node);
        if (sub != null) {
            if (subFlowSources.containsKey(node)) {
                return (Set) subFlowSources.get(node);
            }
            final ActivityFlowBuilder subFlow = new ActivityFlowBuilder(owner, sub, path, monitor);
            final Set starts = subFlow.getStartNodes();
            subFlowSources.put(node, starts);
            subFlowTargets.put(node, subFlow.getEndNodes());
            return starts;
        }
        return Collections.singleton(owner.getOrCreateNode(node, path, nodeMap));
    }

    /**
     * Mirror of resolveInput for edge sources. An output pin is reached by implicit flows from the
     * inner flow's end items or from its owning action. A box with inner actions resolves to the
     * end items of its nested builder, and any other node resolves to its own item.
     */
    private Set resolveOutput(final ActivityNode node, final List path, final IProgressMonitor monitor) {
        if (nodeMap.containsKey(node)) {
            return Collections.singleton(nodeMap.get(node));
        }
        if (node instanceof OutputPin) {
            final ActivityNodeItem output = owner.getOrCreateNode(node, path, nodeMap);
            final ActivityNode parent = (ActivityNode) node.getOwner();
            final EModelElement sub = getSubFlowOwner(parent);
            if (sub != null) {
                final Set subTargets;
                if (subFlowTargets.containsKey(parent)) {
                    subTargets = (Set) subFlowTargets.get(parent);
                } else {
                    final ActivityFlowBuilder subFlow = new ActivityFlowBuilder(owner, sub, path, monitor);
                    subFlowSources.put(parent, subFlow.getStartNodes());
                    subTargets = subFlow.getEndNodes();
                    subFlowTargets.put(parent, subTargets);
                }
                // Implicit flows run from each inner end item into the pin.
                for (final Iterator sItr = subTargets.iterator(); sItr.hasNext();) {
                    final ActivityNodeItem target = (ActivityNodeItem) sItr.next();
                    owner.createFlow(null, target, output);
                }
            } else if (parent instanceof Action) {
                final ActivityNodeItem parentNode = owner.getOrCreateNode(parent, path, nodeMap);
                owner.createFlow(null, parentNode, output);
            }
            return Collections.singleton(output);
        }
        final EModelElement sub = getSubFlowOwner(node);
        if (sub != null) {
            if (nodeMap.containsKey(sub)) {
                return null;
            }
            if (subFlowTargets.containsKey(node)) {
                return (Set) subFlowTargets.get(node);
            }
            final ActivityFlowBuilder subFlow = new ActivityFlowBuilder(owner, sub, path, monitor);
            subFlowSources.put(node, subFlow.getStartNodes());
            final Set targets = subFlow.getEndNodes();
            subFlowTargets.put(node, targets);
            return targets;
        }
        return Collections.singleton(owner.getOrCreateNode(node, path, nodeMap));
    }

    /**
     * Returns the element that a nested builder should expand: the called Activity of a
     * CallBehaviorAction, or the StructuredActivityNode itself. It does so only when that element
     * directly holds at least one Action; otherwise it returns null, and the box is treated as a
     * plain node.
     */
    @SuppressWarnings("unchecked")
    private EModelElement getSubFlowOwner(final EModelElement e) {
        if (e instanceof CallBehaviorAction) {
            final Behavior b = ((CallBehaviorAction) e).getBehavior();
            if (b == null) {
                return null;
            }
            if (b instanceof Activity) {
                final List nodes = ((Activity) b).getNodes();
                for (final Iterator nItr = nodes.iterator(); nItr.hasNext();) {
                    final ActivityNode n = (ActivityNode) nItr.next();
                    if (n instanceof Action) {
                        return b;
                    }
                }
            }
        } else if (e instanceof StructuredActivityNode) {
            final List nodes = ((StructuredActivityNode) e).getNodes();
            for (final Iterator nItr = nodes.iterator(); nItr.hasNext();) {
                final ActivityNode n = (ActivityNode) nItr.next();
                if (n instanceof Action) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Meaningful once the constructor has returned; the live set is returned rather than a copy.
     */
    Set getStartNodes() {
        return startNodes;
    }

    Set getEndNodes() {
        return endNodes;
    }
}
