/*
 * Turns the flow edges around a UML activity or structured node into items and edges of the owning
 * ActivityFlowMatrix, working only through its getOrCreateNode and createEdge callbacks. Each edge
 * end is resolved to items. A plain node maps to one item. A pin gets its own item, tied by
 * implicit edges to its action or to that action's nested items. An action whose called activity
 * or structured content holds actions is replaced by a nested builder's initial items for incoming
 * edges and its final items for outgoing ones. All work happens in the constructor, and the
 * getters expose the recorded initial and final items to an enclosing builder.
 */
package com.jalroria.mma.ui.views.matrix;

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

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

class ActivityFlowBuilder {

	/**
	 * Items of initial nodes that start an edge and of final nodes that an edge reaches; an
	 * enclosing builder ties edges entering and leaving the expanded action to them.
	 */
	private Set initialNodes;
	private final Set finalNodes;
	/**
	 * Per-builder map from UML node to item, so a node on several edges yields one item, while a
	 * nested expansion gets items of its own.
	 */
	private final Map nodeMap;
	/**
	 * Initial and final items of each expanded action's nested builder. Both maps are filled
	 * together, so an action is expanded at most once per builder, whichever direction reaches it
	 * first.
	 */
	private final Map innerSources;
	private final Map innerTargets;
	final ActivityFlowMatrix owner;

	ActivityFlowBuilder(ActivityFlowMatrix owner, EModelElement target,
			List path, IProgressMonitor monitor) {
		this.owner = owner;
		initialNodes = new HashSet();
		finalNodes = new HashSet();
		nodeMap = new HashMap();
		innerSources = new HashMap();
		innerTargets = new HashMap();
		// The top-level call keeps the empty path, while nested calls append the expanded element.
		// For example, path [A] with target B gives the read-only path [A, B] for the new items.
		List path2 = target.equals(owner.target) && path.isEmpty() ? path
				: Collections.unmodifiableList(new ArrayList(path) {
					{
						add(target);
					}
				});
		for (Iterator i = collectEdges(target).iterator(); i.hasNext();) {
			ActivityEdge edge = (ActivityEdge) i.next();
			ActivityNode source = edge.getSource();
			ActivityNode destination = edge.getTarget();
			Set resolvedSources = resolveOutputNodes(source, path2, monitor);
			Set resolvedDestinations = resolveInputNodes(destination, path2,
					monitor);
			monitor.worked(1);
			// If an expanded action yields no final items, edges leaving it start from the
			// action's own item; the next check does the same for destinations without initial
			// items.
			if (resolvedSources.isEmpty()
					&& ((source instanceof CallBehaviorAction) || (source instanceof StructuredActivityNode)))
				if (nodeMap.containsKey(source))
					resolvedSources.add(nodeMap.get(source));
				else
					resolvedSources.add(owner.getOrCreateNode((Action) source,
							path2, nodeMap));
			if (resolvedDestinations.isEmpty()
					&& ((destination instanceof CallBehaviorAction) || ((destination instanceof StructuredActivityNode))))
				if (nodeMap.containsKey(destination))
					resolvedDestinations.add(nodeMap.get(destination));
				else
					resolvedDestinations.add(owner
							.getOrCreateNode((Action) destination, path2,
									nodeMap));
			// Every source is paired with every destination, so an edge from an action with 2
			// final items into one with 3 initial items becomes 6 matrix edges carrying the same
			// UML edge.
			for (Iterator j = resolvedSources.iterator(); j.hasNext();) {
				ActivityNodeItem from = (ActivityNodeItem) j.next();
				for (Iterator k = resolvedDestinations.iterator(); k.hasNext();) {
					ActivityNodeItem to = (ActivityNodeItem) k.next();
					owner.createEdge(edge, from, to);
				}
			}
			if (source instanceof InitialNode)
				initialNodes.add(nodeMap.get(source));
			if (destination instanceof FinalNode)
				finalNodes.add(nodeMap.get(destination));
		}
		if (!initialNodes.isEmpty())
			finalNodes.isEmpty();
	}

	/**
	 * Collects every edge touching an activity node that the model access reports as related to
	 * target, plus edges into input pins and out of output pins of actions; the set holds each
	 * edge once.
	 */
	private Set collectEdges(EModelElement target) {
		Set related = ModelElementAccess.getRelatedElements(target, true);
		Set edgeSet = new HashSet();
		for (Iterator i = related.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			if (element instanceof ActivityNode) {
				ActivityNode node = (ActivityNode) element;
				edgeSet.addAll(node.getIncomings());
				edgeSet.addAll(node.getOutgoings());
				if (node instanceof Action) {
					Action action = (Action) node;
					for (Iterator j = action.getInputs().iterator(); j
							.hasNext();) {
						InputPin pin = (InputPin) j.next();
						edgeSet.addAll(pin.getIncomings());
					}
					for (Iterator j = action.getOutputs().iterator(); j
							.hasNext();) {
						OutputPin pin = (OutputPin) j.next();
						edgeSet.addAll(pin.getOutgoings());
					}
				}
			}
		}
		// Edges that have target itself as an end are removed through the iterator, which leaves
		// out a structured node's links to its surroundings.
		for (Iterator i = edgeSet.iterator(); i.hasNext();) {
			ActivityEdge element = (ActivityEdge) i.next();
			if (target.equals(element.getSource())
					|| target.equals(element.getTarget()))
				i.remove();
		}
		return edgeSet;
	}

	/**
	 * Returns the items an edge entering node should end at; a node that is already mapped returns
	 * its item at once and is not expanded again.
	 */
	private Set resolveInputNodes(ActivityNode node, List path,
			IProgressMonitor monitor) {
		if (nodeMap.containsKey(node))
			return Collections.singleton(nodeMap.get(node));
		if ((node instanceof InputPin)) {
			ActivityNodeItem sourceNode = owner.getOrCreateNode(node, path,
					nodeMap);
			// If the pin's owning action expands, the pin gets implicit edges to each nested
			// initial item; otherwise, when the owner is an Action, it gets one implicit edge to
			// the action's item.
			ActivityNode action = (ActivityNode) node.getOwner();
			EModelElement innerAction = getNestedActivity(action);
			if (innerAction != null) {
				Set initialNodes;
				if (innerSources.containsKey(action))
					initialNodes = (Set) innerSources.get(action);
				else {
					ActivityFlowBuilder builder = new ActivityFlowBuilder(
							owner, innerAction, path, monitor);
					initialNodes = builder.getInitialNodes();
					innerSources.put(action, initialNodes);
					innerTargets.put(action, builder.getFinalNodes());
				}
				for (Iterator i = initialNodes.iterator(); i.hasNext();) {
					ActivityNodeItem targetNode = (ActivityNodeItem) i.next();
					owner.createEdge(null, sourceNode, targetNode);
				}
				return Collections.singleton(sourceNode);
			}
			if (action instanceof Action) {
				owner.createEdge(null, sourceNode, owner.getOrCreateNode(action,
						path, nodeMap));
				return Collections.singleton(sourceNode);
			}
			return null;
		}
		// An expandable node that is not a pin gets no item of its own: edges into it end at the
		// nested initial items, which are reused from the cache when already built.
		EModelElement innerAction = getNestedActivity(node);
		if (innerAction != null) {
			if (innerSources.containsKey(node))
				return (Set) innerSources.get(node);
			ActivityFlowBuilder builder = new ActivityFlowBuilder(owner,
					innerAction, path, monitor);
			Set initialNodes = builder.getInitialNodes();
			innerSources.put(node, initialNodes);
			innerTargets.put(node, builder.getFinalNodes());
			return initialNodes;
		}
		return Collections.singleton(owner.getOrCreateNode(node, path, nodeMap));
	}

	/**
	 * Mirror of resolveInputNodes for edge starts: output pins get implicit edges from the nested
	 * final items or from their action, and expandable actions yield the final items of their
	 * nested builder.
	 */
	private Set resolveOutputNodes(ActivityNode node, List path,
			IProgressMonitor monitor) {
		if (nodeMap.containsKey(node))
			return Collections.singleton(nodeMap.get(node));
		if ((node instanceof OutputPin)) {
			ActivityNodeItem targetNode = owner.getOrCreateNode(node, path,
					nodeMap);
			ActivityNode action = (ActivityNode) node.getOwner();
			EModelElement innerAction = getNestedActivity(action);
			if (innerAction != null) {
				Set finalNodes;
				if (innerTargets.containsKey(action))
					finalNodes = (Set) innerTargets.get(action);
				else {
					ActivityFlowBuilder builder = new ActivityFlowBuilder(
							owner, innerAction, path, monitor);
					innerSources.put(action, builder.getInitialNodes());
					finalNodes = builder.getFinalNodes();
					innerTargets.put(action, finalNodes);
				}
				for (Iterator i = finalNodes.iterator(); i.hasNext();) {
					ActivityNodeItem sourceNode = (ActivityNodeItem) i.next();
					owner.createEdge(null, sourceNode, targetNode);
				}
			} else if (action instanceof Action)
				owner.createEdge(null, owner.getOrCreateNode(action, path,
						nodeMap), targetNode);
			return Collections.singleton(targetNode);
		}
		EModelElement innerAction = getNestedActivity(node);
		if (innerAction == null)
			return Collections.singleton(owner.getOrCreateNode(node, path,
					nodeMap));
		if (nodeMap.containsKey(innerAction))
			return null;
		if (innerTargets.containsKey(node))
			return (Set) innerTargets.get(node);
		ActivityFlowBuilder builder = new ActivityFlowBuilder(owner,
				innerAction, path, monitor);
		innerSources.put(node, builder.getInitialNodes());
		Set finalNodes = builder.getFinalNodes();
		innerTargets.put(node, finalNodes);
		return finalNodes;
	}

	// Returns the called activity or structured node to expand, provided it contains at least one action.
	private EModelElement getNestedActivity(EModelElement action) {
		// A call whose behavior is absent, is not an Activity, or is an Activity without any
		// Action node gives null, so the action stays one matrix node.
		if ((action instanceof CallBehaviorAction)) {
			Behavior behavior = ((CallBehaviorAction) action).getBehavior();
			if (behavior == null)
				return null;
			if ((behavior instanceof Activity)) {
				for (Iterator j = ((Activity) behavior).getNodes().iterator(); j
						.hasNext();)
					if ((j.next() instanceof Action))
						return behavior;
			}
		} else if ((action instanceof StructuredActivityNode)) {
			for (Iterator i = ((StructuredActivityNode) action).getNodes()
					.iterator(); i.hasNext();) {
				ActivityNode node = (ActivityNode) i.next();
				if ((node instanceof Action))
					return action;
			}
		}
		return null;
	}

	Set getInitialNodes() {
		return initialNodes;
	}

	Set getFinalNodes() {
		return finalNodes;
	}
}
