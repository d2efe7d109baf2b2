/*
 * Gathers the references leading into and out of a UML model element and maps each reference to an
 * element at one of its ends. getOutgoing and getIncoming check the configured kinds in a fixed
 * order and let one helper per kind add to a fresh HashSet. Every candidate added through
 * addIfAccepted passes the isAccepted hook, so subclasses can narrow results. getSource and
 * getTarget take one such reference (relation, property, flow, connector end, typed element or
 * ElementRelation wrapper) and, in most cases, return EmptyModelElement rather than null.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectionPointReference;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.Vertex;

/**
 * <p>
 * Collects the incoming and outgoing references of model elements, restricted
 * to a configured set of relation kinds, and resolves the elements at the ends
 * of such references.
 */
public class ModelReferenceFilter implements Traversal {

	/**
	 * relationKinds holds the four relation-like kinds, and allKinds adds TYPED_ELEMENT. Neither
	 * contains DIRECTED_ASSOCIATION, so only a filter given that kind explicitly collects
	 * association wrappers. Both are declared above the static block and the constants, so they
	 * are filled before any filter is built.
	 */
	private static final Set relationKinds = new HashSet();
	private static final Set allKinds = new HashSet();

	static {
		relationKinds.add(RelationKind.DIRECTED_RELATION);
		relationKinds.add(RelationKind.ACTIVITY_FLOW);
		relationKinds.add(RelationKind.STATE_MACHINE_TRANSITION);
		relationKinds.add(RelationKind.INTERACTION_MESSAGE);
		allKinds.addAll(relationKinds);
		allKinds.add(RelationKind.TYPED_ELEMENT);
	}

	/**
	 * Covers allKinds with the inclusive flag set; allReferencesFlat differs only in passing
	 * Boolean.FALSE to ModelElementAccess.getRelatedElements.
	 */
	public static final ModelReferenceFilter allReferences = new ModelReferenceFilter(
			"All References");
	public static final ModelReferenceFilter allReferencesFlat = new ModelReferenceFilter(
			"All References", false);
	/**
	 * Holds the relationKinds set itself, so it never collects typed-element ends.
	 */
	public static final ModelReferenceFilter allRelations = new ModelReferenceFilter(
			"All Relations", relationKinds, false);
	/**
	 * Restricts the filter to DIRECTED_RELATION in a private one-element set.
	 */
	public static final ModelReferenceFilter unidirectedRelations = new ModelReferenceFilter(
			"Unidirected Relations", RelationKind.DIRECTED_RELATION, false);
	public static final ModelReferenceFilter directedAssociations = new ModelReferenceFilter(
		"Directed Associations", RelationKind.DIRECTED_ASSOCIATION, false);	

	/**
	 * Only returned by getName; two of the constants share the same name.
	 */
	private final Object key;
	/**
	 * Every constructor sets this to true; getTarget checks it before lifting a connection point
	 * reference to its owner.
	 */
	private final boolean ownerResolving;
	/**
	 * Chooses the flag that getLinkedElements hands to ModelElementAccess; the constructors fill
	 * it from their resolvesOwner argument.
	 */
	private final boolean inclusive;
	/**
	 * Decides which helpers run. The first two constructors share the static allKinds set, and the
	 * set constructor keeps the caller's set, so later changes to those sets change the filters.
	 */
	private final Set kinds;

	public ModelReferenceFilter(Object name) {
		key = name;
		ownerResolving = true;
		inclusive = true;
		kinds = allKinds;
	}
	
	public ModelReferenceFilter(Object name, boolean resolvesOwner) {
		key = name;
		ownerResolving = true;
		inclusive = resolvesOwner;
		kinds = allKinds;
	}

	/**
	 * Builds its own one-element set, so it shares no state with other filters.
	 */
	public ModelReferenceFilter(Object name, RelationKind kind,
			boolean resolvesOwner) {
		key = name;
		ownerResolving = true;
		inclusive = resolvesOwner;
		kinds = new HashSet();
		kinds.add(kind);
	}

	public ModelReferenceFilter(Object name, Set pKinds, boolean resolvesOwner) {
		key = name;
		ownerResolving = true;
		inclusive = resolvesOwner;
		kinds = pKinds;
	}

	@Override
	public Object getName() {
		return key;
	}

	/**
	 * Every helper that walks linked elements goes through here. The inclusive flag therefore
	 * affects relations, navigable ends, association wrappers, pins, and exit and entry points
	 * alike.
	 */
	private Set getLinkedElements(EModelElement source) {
		if (inclusive) {
			return ModelElementAccess.getRelatedElements(source, Boolean.TRUE);
		}
		return ModelElementAccess.getRelatedElements(source, Boolean.FALSE);
	}

	/**
	 * Helpers run in this order: relations, navigable ends, transitions, activity flows,
	 * interaction targets, association wrappers. Because one catch wraps them all, an exception in
	 * one helper skips every later kind.
	 */
	@Override
	public Set getOutgoing(EModelElement source) {
		Set result = new HashSet();
		try {
			if (kinds.contains(RelationKind.DIRECTED_RELATION))
				addRelations(result, source);
			if (kinds.contains(RelationKind.TYPED_ELEMENT)) {
				addNavigableEnds(result, source);
			}
			if (kinds.contains(RelationKind.STATE_MACHINE_TRANSITION))
				addOutgoingTransitions(result, source);
			if (kinds.contains(RelationKind.ACTIVITY_FLOW))
				addActivityFlows(result, source);
			if (kinds.contains(RelationKind.INTERACTION_MESSAGE))
				addInteractionTargets(result, source);
			if (kinds.contains(RelationKind.DIRECTED_ASSOCIATION))
				addAssociationRelations(result, source);
		} catch (Exception e) {
			// errors while gathering relations are ignored, the relations
			// collected so far are returned
		}
		return result;
	}

	/**
	 * Reads the sendsCollection mark. A mark that is not a Collection adds nothing, and other
	 * items are skipped. Elements are added directly, without the null check or isAccepted.
	 */
	private void addInteractionTargets(Set result, EModelElement source) {
		Object sends = ModelElementAccess.getMarkValue(source,
				UmlMarkRegistry.sendsCollection);
		if (sends instanceof Collection) {
			for (Object next : (Collection) sends) {
				if (next instanceof EModelElement)
					result.add((EModelElement) next);
			}
		}

	}

	/**
	 * The counterpart of addInteractionTargets, reading the receivesCollection mark.
	 */
	private void addInteractionSources(Set result, EModelElement target) {
		Object sends = ModelElementAccess.getMarkValue(target,
				UmlMarkRegistry.receivesCollection);
		if (sends instanceof Collection) {
			for (Object next : (Collection) sends) {
				if (next instanceof EModelElement)
					result.add((EModelElement) next);
			}
		}
	}

	/**
	 * Keeps linked elements whose item kind has the RELATION category.
	 */
	private void addRelations(Set result, EModelElement source) {
		Set linked = getLinkedElements(source);
		for (EModelElement next : (Set<EModelElement>) linked) {
			ItemKind kind = ModelElementAccess.getItemKind(next);
			if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
				addIfAccepted(result, next);
			}
		}

	}

	/**
	 * Adds linked properties with composite aggregation when the source is a classifier; any other
	 * source adds nothing.
	 */
	protected void addCompositeProperties(Set result, EModelElement source) {
		if (source instanceof Classifier) {
			Set linked = getLinkedElements(source);
			for (EModelElement next : (Set<EModelElement>) linked) {
				if (next instanceof Property
						&& AggregationKind.COMPOSITE_LITERAL
								.equals(((Property) next).getAggregation()))
					addIfAccepted(result, next);
			}
		}
	}

	/**
	 * Adds the generalizations the classifier itself holds.
	 */
	protected void addGeneralizations(Set result, EModelElement source) {
		if (source instanceof Classifier) {
			Classifier classifier = (Classifier) source;
			addAllAccepted(result, classifier.getGeneralizations());
		}
	}

	/**
	 * Takes navigable properties, every parameter and call behavior actions from the linked
	 * elements; non-navigable properties are dropped.
	 */
	private void addNavigableEnds(Set result, EModelElement source) {
		Set linked = getLinkedElements(source);
		for (EModelElement next : (Set<EModelElement>) linked) {
			if (next instanceof Property) {
				if (((Property) next).isNavigable()) {
					addIfAccepted(result, next);
				}
			}
			else if (next instanceof Parameter) {
					addIfAccepted(result, next);
			} else if (next instanceof CallBehaviorAction)
				addIfAccepted(result, next);
		}
	}

	/**
	 * Adds an ElementRelation wrapper instead of the property itself, carrying the association,
	 * the source and the property's type; that type may be null. getSource and getTarget answer
	 * such wrappers directly.
	 */
	private void addAssociationRelations(Set result, EModelElement source) {
		Set linked = getLinkedElements(source);
		for (EModelElement next : (Set<EModelElement>) linked) {
			if (next instanceof Property
					&& ((Property) next).isNavigable()
					&& ((Property) next).getAssociation() != null) {
				addIfAccepted(result, new ElementRelation(((Property) next)
						.getAssociation(), source, ((Property) next).getType()));

			}
		}

	}

	/**
	 * An input pin gathers its owning action's references through a full getOutgoing call, which
	 * applies every configured kind, not only flows. The recursion ends there, since an action is
	 * not an input pin. The node's own outgoing edges are then added, and for an action, so are
	 * the outgoing edges of each linked output pin.
	 */
	private void addActivityFlows(Set result, EModelElement source) {
		if (source instanceof ActivityNode) {
			if (source instanceof InputPin) {
				Element node = ((InputPin) source).getOwner();
				if (node instanceof Action) {
					addAllAccepted(result, getOutgoing((EModelElement) node));
				}
			}
			addAllAccepted(result, ((ActivityNode) source).getOutgoings());
			if (source instanceof Action) {
				Set linked = getLinkedElements(source);
				for (EModelElement next : (Set<EModelElement>) linked) {
					if (next instanceof OutputPin) {
						addAllAccepted(result, ((OutputPin) next).getOutgoings());
					}
				}
			}
		}		
	}

	/**
	 * Adds every outgoing transition of a vertex, internal ones included. For a state, linked exit
	 * points contribute the transitions found by TransitionNavigator, and other linked connection
	 * point references contribute their own outgoings; the exit-point test comes first.
	 */
	private void addOutgoingTransitions(Set result, EModelElement source) {
		if (source instanceof Vertex) {
			Vertex vertex = (Vertex) source;
			for (Transition next : vertex.getOutgoings()) {
				addIfAccepted(result, next);
			}
			if (source instanceof State) {
				Set linked = getLinkedElements(source);
				for (EModelElement next : (Set<EModelElement>) linked) {
					if (TransitionNavigator.isExitPoint(next))
						addAllAccepted(result, TransitionNavigator.getEmpty()
								.getOutgoingTransitions(next));
					else if (next instanceof ConnectionPointReference) {
						ConnectionPointReference ref = (ConnectionPointReference) next;
						addAllAccepted(result, ref.getOutgoings());
					}
				}
			}
		}
	}

	/**
	 * Extension point for subclasses. The base filter accepts every non-null candidate, and
	 * addIfAccepted is its only caller.
	 */
	protected boolean isAccepted(EModelElement next) {
		return true;
	}

	/**
	 * A target that is not an Element gets an immutable empty set. Otherwise the helpers mirror
	 * getOutgoing: relations, association ends, incoming transitions, activity flows, interaction
	 * sources.
	 */
	@Override
	public Set getIncoming(EModelElement target) {
		if (target instanceof Element) {
			Set result = new HashSet();
			try {
				if (kinds.contains(RelationKind.DIRECTED_RELATION))
					getRelationsTo(result, target);
				if (kinds.contains(RelationKind.TYPED_ELEMENT))
					addAssociationEnds(result, target);
				if (kinds.contains(RelationKind.STATE_MACHINE_TRANSITION))
					addIncomingTransitions(result, target);
				if (kinds.contains(RelationKind.ACTIVITY_FLOW))
					addActivityIncomingFlows(result, target);
				if (kinds.contains(RelationKind.INTERACTION_MESSAGE))
					addInteractionSources(result, target);
				// no incoming references are collected for directed associations
				kinds.contains(RelationKind.DIRECTED_ASSOCIATION);
			} catch (Exception e) {
				// errors while gathering relations are ignored, the relations
				// collected so far are returned
			}
			return result;
		}
		return Collections.emptySet();
	}

	/**
	 * Keeps the directed relationships that list the element among their targets. For example, a
	 * generalization from B to general A is kept for A but not for B.
	 */
	protected void getRelationsTo(Set result, EModelElement target) {
		if (target instanceof Element) {
			List relationships = ((Element) target).getRelationships();
			for (Iterator iter = relationships.iterator(); iter.hasNext();) {
				Relationship next = (Relationship) iter.next();
				if (next instanceof DirectedRelationship) {
					DirectedRelationship directed = (DirectedRelationship) next;
					if (directed.getTargets().contains(target)) {
						addIfAccepted(result, next);
					}
				}
			}
		}
	}

	/**
	 * Keeps only the generalizations among the relationships that target the classifier.
	 */
	protected void addGeneralizationRelations(Set result, EModelElement target) {
		if (target instanceof Classifier) {
			Classifier classifier = (Classifier) target;
			for (Iterator iter = classifier.getTargetDirectedRelationships()
					.iterator(); iter.hasNext();) {
				Relationship next = (Relationship) iter.next();
				if (next instanceof Generalization)
					addIfAccepted(result, next);
			}
		}
	}

	/**
	 * For each association of the classifier, adds the navigable member ends typed by that
	 * classifier. Example: for an association between A and B with ends a:A and b:B, asking for A
	 * yields a when a is navigable; a self-association on A can add both ends.
	 */
	protected void addAssociationEnds(Set result, EModelElement source) {
		if (source instanceof Classifier) {
			Classifier classifier = (Classifier) source;
			List associations = classifier.getAssociations();
			for (Iterator it = associations.iterator(); it.hasNext();) {
				Association association = (Association) it.next();
				for (Iterator iterator = association.getMemberEnds().iterator(); iterator
						.hasNext();) {
					Property property = (Property) iterator.next();
					Type type = property.getType();
					if (type != null && type.equals(source)) {
						if (property.isNavigable()) {
							addIfAccepted(result, property);
						}
					}
				}
			}
		}

	}
	
	/**
	 * Runs the same scan as addAssociationEnds, further limited to ends with composite
	 * aggregation.
	 */
	public void addCompositeAssociationEnds(Set result, EModelElement source) {
		if (source instanceof Classifier) {
			Classifier classifier = (Classifier) source;
			List associations = classifier.getAssociations();
			for (Iterator it = associations.iterator(); it.hasNext();) {
				Association association = (Association) it.next();
				for (Iterator iterator = association.getMemberEnds().iterator(); iterator
						.hasNext();) {
					Property property = (Property) iterator.next();
					Type type = property.getType();
					if (type != null && type.equals(source)) {
						if (property.isNavigable()
								&& AggregationKind.COMPOSITE_LITERAL
										.equals(property.getAggregation())) {
							addIfAccepted(result, property);
						}
					}
				}
			}
		}

	}

	/**
	 * Skips internal transitions, unlike the outgoing side. For a state, it also adds the incoming
	 * transitions of its linked entry points, as found by TransitionNavigator.
	 */
	protected void addIncomingTransitions(Set result, EModelElement target) {
		if (target instanceof Vertex) {
			for (Iterator iter = ((Vertex) target).getIncomings().iterator(); iter
					.hasNext();) {
				Transition next = (Transition) iter.next();
				if (!TransitionKind.INTERNAL_LITERAL.equals(next.getKind()))
					addIfAccepted(result, next);
			}
			if (target instanceof State) {
				Set linked = getLinkedElements(target);
				for (EModelElement next : (Set<EModelElement>) linked) {
					if (TransitionNavigator.isEntryPoint(next))
						addAllAccepted(result, TransitionNavigator.getEmpty()
								.getIncomingTransitions(next));
				}
			}
		}
	}

	/**
	 * Mirrors addActivityFlows. An output pin takes the full getIncoming of its owning action,
	 * then the node's own incoming edges are added, and an action also takes the incoming edges of
	 * its linked input pins.
	 */
	protected void addActivityIncomingFlows(Set result, EModelElement target) {
		if (target instanceof ActivityNode) {
			if (target instanceof OutputPin) {
				Element node = ((OutputPin) target).getOwner();
				if (node instanceof Action) {
					addAllAccepted(result, getIncoming((EModelElement) node));
				}
			}
			addAllAccepted(result, ((ActivityNode) target).getIncomings());
			if (target instanceof Action) {
				Set linked = getLinkedElements(target);
				for (EModelElement next : (Set<EModelElement>) linked) {
					if (next instanceof InputPin) {
						addAllAccepted(result, ((InputPin) next).getIncomings());
					}
				}
			}
		}
		
	}

	/**
	 * RELATION items use their targetRelation mark, properties their typeRelation mark, and flows
	 * their targetRelation mark. Other typed elements give their type, and call behavior actions
	 * their behavior. A null result or any exception becomes EmptyModelElement.
	 */
	@Override
	public EModelElement getSource(EModelElement relation) {
		EModelElement result = null;
		try {
			// A wrapper's source is returned as it stands, so the EmptyModelElement replacement
			// below does not apply to it.
			if (relation instanceof ElementRelation)
				return ((ElementRelation) relation).getSource();
			ItemKind kind = ModelElementAccess.getItemKind(relation);
			if (ItemKindCategory.RELATION.equals(kind.getCategory()))
				result = ModelElementAccess.getMarkElement(relation,
						UmlMarkRegistry.targetRelation);
			else if (UmlItemKinds.isProperty(kind)) {
				result = ModelElementAccess.getMarkElement(relation,
						UmlMarkRegistry.typeRelation);
			} else if (ItemKindCategory.BEHAVIOR_FLOW.equals(kind.getCategory())) {
				result = ModelElementAccess.getMarkElement(relation,
						UmlMarkRegistry.targetRelation);
				// This lifting to the owner happens whether or not ownerResolving is set.
				if (!(result instanceof Pseudostate)
						&& result instanceof ConnectionPointReference) {
					result = (EModelElement) ((ConnectionPointReference) result)
							.getOwner();
				}
			} else {
				// A connector end is its own source.
				if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
					return relation;
				} else if (relation instanceof TypedElement) {
					result = ((TypedElement) relation).getType();
				} else if (relation instanceof CallBehaviorAction) {
					result = ((CallBehaviorAction) relation).getBehavior();
				}
			}
			if (result != null)
				return result;
			return EmptyModelElement.getInstance();
		} catch (Exception e) {
			return EmptyModelElement.getInstance();
		}
	}

	/**
	 * Returns the element at the other end of the given reference; for a
	 * connector end with exactly two ends on its connector this is the opposite
	 * connector end, with any other number of ends it is null.
	 */
	@Override
	public EModelElement getTarget(EModelElement relation) {
		// The kind lookup and the connector end branch are not inside any try, so their exceptions
		// reach the caller, unlike in getSource.
		if (relation instanceof ElementRelation)
			return ((ElementRelation) relation).getTarget();

		ItemKind kind = ModelElementAccess.getItemKind(relation);
		EModelElement result = EmptyModelElement.getInstance();
		// Uses the sourceRelation mark, the counterpart of the targetRelation mark read by
		// getSource.
		if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
			result = ModelElementAccess.getMarkElement(relation,
					UmlMarkRegistry.sourceRelation);
		} else if (UmlItemKinds.isProperty(kind)) {
			// A property without an association gives its owner. Otherwise the type of the first
			// other member end is returned, even if it is null. If no other end exists,
			// EmptyModelElement is returned, and a failed cast also yields EmptyModelElement.
			try {
				Property property = (Property) relation;
				Association association = property.getAssociation();
				if (association == null)
					return property.getOwner();
				for (Iterator iter = association.getMemberEnds().iterator(); iter
						.hasNext();) {
					Property end = (Property) iter.next();
					if (end != null && !end.equals(property)) {
						return end.getType();
					}
				}
			} catch (Exception e) {
				return EmptyModelElement.getInstance();
			}

		} else if (ItemKindCategory.BEHAVIOR_FLOW.equals(kind.getCategory())) {
			try {
				result = ModelElementAccess.getMarkElement(relation,
						UmlMarkRegistry.sourceRelation);
			} catch (Exception e) {
				return EmptyModelElement.getInstance();
			}
			// Lifts a connection point reference to its owner only when ownerResolving is set,
			// which holds for every filter built here.
			if (!(result instanceof Pseudostate) && ownerResolving
					&& result instanceof ConnectionPointReference) {
				result = (EModelElement) ((ConnectionPointReference) result)
						.getOwner();
			}
		} else {
			if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
				ConnectorEnd end = (ConnectorEnd) relation;
				Element connector = end.getOwner();
				if (connector instanceof Connector) {
					List ends = (List) ((Connector) connector).getEnds();
					// Example: with ends [e0, e1], passing e1 returns e0 and passing e0 returns
					// e1.
					if (ends.size() != 2)
						return null;
					if (relation.equals(ends.get(0)))
						return (EModelElement) ends.get(1);
					return (EModelElement) ends.get(0);
				}
				// A connector end that is not owned by a connector falls back to its owner,
				// provided it is a typed element.
				if (!(relation instanceof TypedElement))
					return EmptyModelElement.getInstance();
				result = (EModelElement) ((TypedElement) relation).getOwner();
			} else if (relation instanceof TypedElement) {
				result = (EModelElement) ((TypedElement) relation).getOwner();
			}
		}
		// Replaces a null mark or owner; the early returns above can still give null.
		if (result == null) {
			return EmptyModelElement.getInstance();
		}
		return result;

	}

	/**
	 * Drops nulls before isAccepted runs, so subclasses never see null.
	 */
	private void addIfAccepted(Set result, EModelElement next) {
		if (next != null && isAccepted(next))
			result.add(next);

	}

	/**
	 * Each item is cast to EModelElement before the acceptance check.
	 */
	private void addAllAccepted(Set result, Collection collection) {
		for (EModelElement next : (Collection<EModelElement>) collection) {
			addIfAccepted(result, next);
		}
	}

	/**
	 * Returns the end unchanged.
	 */
	@Override
	public EModelElement resolveConnectorEnd(EModelElement end) {
		// in any case connector ends are useful on their own
		return end;
	}

	/**
	 * Elements pass through unchanged.
	 */
	@Override
	public EModelElement resolveElement(EModelElement element) {
		return element;
	}

	/**
	 * The filter has no sub-traversals.
	 */
	@Override
	public List getChildren() {
		return Collections.emptyList();
	}

	/**
	 * Delegates to UmlItemKinds.
	 */
	public static boolean isConnectionKind(ItemKind kind) {
		return UmlItemKinds.isConnection(kind);
	}

}
