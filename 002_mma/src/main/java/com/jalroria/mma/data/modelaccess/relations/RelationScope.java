/*
 * Collects, for a UML model element, the relations leaving it and those arriving at it, and
 * resolves a relation to the element at either end. Each query checks which relation kinds the
 * scope holds and runs one collector per kind into a shared result set; every candidate except
 * interaction marks passes through the overridable accepts hook. Member scans go through
 * ModelElementAccess, with includeDerived choosing the flag passed. Shared instances exist as
 * static constants over two static kind sets that a static block fills after the constants are
 * built. Exceptions inside the collectors are swallowed, so a query returns whatever was gathered
 * before the failure.
 */
package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.traversal.RelationKind;
import com.jalroria.mma.data.modelaccess.traversal.TransitionNavigator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectionPointReference;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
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
 * Answers navigation queries over UML relations, limited to the RelationKind values in kinds.
 * Outgoing ends come from getAllConnectedEnds, incoming ends from getConnectedEnds, and
 * getSourceEnd/getTargetEnd map a relation to the element at either end.
 */
public class RelationScope extends Object implements ModelNavigator {
    /**
     * Display name returned by getLabel; navigation never reads it.
     */
    private final Object label;

    /**
     * Every constructor sets this to true. Only getTargetEnd reads it, to decide whether a flow
     * source that is a ConnectionPointReference is replaced by its owning element.
     */
    private final boolean resolvePoints;

    /**
     * Picks the Boolean passed to ModelElementAccess.getRelatedElements in selectMembers, so it
     * affects collectors that scan members but not those reading getOutgoings, getIncomings or
     * associations directly.
     */
    private final boolean includeDerived;

    /**
     * The one-argument and label-plus-flag constructors share the static allKinds set. The set
     * constructor stores the caller's set itself, so later changes to that set change this scope.
     */
    private final Set kinds;

    /**
     * Must stay declared before the constants below. Static initializers run in text order, so the
     * constants capture these set objects while they are still empty and see their contents only
     * because the static block later fills the same objects. Declared after the constants, they
     * would still be null when allReferences and allRelations are built.
     */
    private static final Set relationKinds = new HashSet();

    private static final Set allKinds = new HashSet();

    public static final RelationScope allReferences =
            new RelationScope("All References");

    public static final RelationScope allReferencesUnnavigable =
            new RelationScope("All References", false);

    public static final RelationScope allRelations =
            new RelationScope("All Relations", relationKinds, false);

    /**
     * Holds only DIRECTED_RELATION, so its queries run addRelations and addRelationshipsTargeting
     * and nothing else.
     */
    public static final RelationScope unidirectedRelations =
            new RelationScope("Unidirected Relations",
                    RelationKind.DIRECTED_RELATION, false);

    /**
     * The only shared scope holding DIRECTED_ASSOCIATION, hence the only one that builds
     * ElementRelation links on the outgoing side; its incoming side collects nothing for that
     * kind.
     */
    public static final RelationScope directedAssociations =
            new RelationScope("Directed Associations",
                    RelationKind.DIRECTED_ASSOCIATION, false);

    static {
        // relationKinds ends up with four kinds and allKinds with five, adding TYPED_ELEMENT;
        // DIRECTED_ASSOCIATION is in neither, so allReferences and allRelations never produce
        // association links.
        relationKinds.add(RelationKind.DIRECTED_RELATION);
        relationKinds.add(RelationKind.ACTIVITY_FLOW);
        relationKinds.add(RelationKind.STATE_MACHINE_TRANSITION);
        relationKinds.add(RelationKind.INTERACTION_MESSAGE);

        allKinds.addAll(relationKinds);
        allKinds.add(RelationKind.TYPED_ELEMENT);
    }

    public RelationScope(Object label) {
        this.label = label;
        resolvePoints = true;
        includeDerived = true;
        kinds = allKinds;

    }

    public RelationScope(Object label, boolean includeDerived) {
        this.label = label;
        resolvePoints = true;
        this.includeDerived = includeDerived;
        kinds = allKinds;
    }

    public RelationScope(Object label, RelationKind kind,
            boolean includeDerived) {
        this.label = label;
        resolvePoints = true;
        this.includeDerived = includeDerived;
        kinds = new HashSet();
        kinds.add(kind);
    }

    public RelationScope(Object label, Set kinds, boolean includeDerived) {
        this.label = label;
        resolvePoints = true;
        this.includeDerived = includeDerived;
        this.kinds = kinds;
    }

    @Override
    public Object getLabel() {
        return label;
    }

    /**
     * The only place includeDerived takes effect; every collector that scans members calls this
     * afresh, so the lookup runs once per collector call.
     */
    private Set selectMembers(EModelElement element) {
        if (includeDerived) {
            return ModelElementAccess.getRelatedElements(element, Boolean.TRUE);

        } else {
            return ModelElementAccess.getRelatedElements(element, Boolean.FALSE);
        }
    }

    @Override
    public Set getAllConnectedEnds(EModelElement element) {
        Set ends = new HashSet();

        // Collectors run in this fixed order under one try. An exception in one, such as a failed
        // cast, stops the later collectors while keeping what the earlier ones added, and the
        // partial set is returned.
        try {
            if (kinds.contains(RelationKind.DIRECTED_RELATION)) {
                addRelations(ends, element);
            }
            if (kinds.contains(RelationKind.TYPED_ELEMENT)) {
                addTypedElements(ends, element);
            }
            if (kinds.contains(RelationKind.STATE_MACHINE_TRANSITION)) {
                addTransitionOutgoing(ends, element);
            }
            if (kinds.contains(RelationKind.ACTIVITY_FLOW)) {
                addFlowOutgoing(ends, element);
            }
            if (kinds.contains(RelationKind.INTERACTION_MESSAGE)) {
                addOutgoingMarks(ends, element);
            }
            if (kinds.contains(RelationKind.DIRECTED_ASSOCIATION)) {
                addAssociationLinks(ends, element);
            }
        } catch (Exception ee) {
        }

        return ends;
    }

    /**
     * Reads the sendsCollection mark; a value that is not a Collection yields nothing, and entries
     * that are not model elements are skipped. Entries are added directly, so an overriding
     * accepts does not filter them.
     */
    private void addOutgoingMarks(Set ends, EModelElement element) {
        Object links =
                ModelElementAccess.getMarkValue(element, (MarkKind) UmlMarkRegistry.sendsCollection);

        if (links instanceof Collection) {
            for (Iterator iter = ((Collection) links).iterator(); iter
                    .hasNext();) {
                Object mark = iter.next();

                if (mark instanceof EModelElement) {
                    ends.add(mark);
                }
            }
        }
    }

    /**
     * Mirrors addOutgoingMarks with the receivesCollection mark: the same skipping of
     * non-collections and non-model entries, and no accepts check.
     */
    private void addIncomingMarks(Set ends, EModelElement element) {
        Object links =
                ModelElementAccess.getMarkValue(element, (MarkKind) UmlMarkRegistry.receivesCollection);

        if (links instanceof Collection) {
            for (Iterator iter = ((Collection) links).iterator(); iter
                    .hasNext();) {
                Object mark = iter.next();

                if (mark instanceof EModelElement) {
                    ends.add(mark);
                }
            }
        }
    }

    /**
     * Keeps members whose item kind is in the RELATION category, the same test getSourceEnd and
     * getTargetEnd use before reading a relation's ends from marks.
     */
    private void addRelations(final Set ends, EModelElement element) {
        for (Iterator iter = selectMembers(element).iterator(); iter
                .hasNext();) {
            EModelElement candidate = (EModelElement) iter.next();
            ItemKind kind = ModelElementAccess.getItemKind(candidate);

            if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
                addIfAccepted(ends, candidate);
            }
        }
    }

    /**
     * For a classifier, adds member properties whose aggregation is composite; shared or plain
     * properties are skipped, and a non-classifier adds nothing.
     */
    protected void addCompositeParts(Set ends, EModelElement element) {
        if (element instanceof Classifier) {
            for (Iterator iter = selectMembers(element).iterator(); iter
                    .hasNext();) {
                EModelElement candidate = (EModelElement) iter.next();
                if (candidate instanceof Property) {
                    Property prop = (Property) candidate;

                    if (AggregationKind.COMPOSITE_LITERAL.equals(prop
                            .getAggregation())) {
                        addIfAccepted(ends, candidate);
                    }
                }
            }
        }
    }

    /**
     * For a classifier, adds the Generalization objects it owns, those in which it is the specific
     * side.
     */
    protected void addGeneralizations(Set ends, EModelElement element) {
        if (element instanceof Classifier) {
            addAllAccepted(ends, ((Classifier) element).getGeneralizations());
        }
    }

    /**
     * Properties count only when navigable; every Parameter and CallBehaviorAction member counts
     * without further test.
     */
    private void addTypedElements(Set ends, EModelElement element) {
        for (Iterator iter = selectMembers(element).iterator(); iter.hasNext();) {
            EModelElement candidate = (EModelElement) iter.next();
            if (candidate instanceof Property) {
                if (((Property) candidate).isNavigable()) {
                    addIfAccepted(ends, candidate);
                }
            } else if (candidate instanceof Parameter) {
                addIfAccepted(ends, candidate);
            } else if (candidate instanceof CallBehaviorAction) {
                addIfAccepted(ends, candidate);
            }
        }
    }

    /**
     * For each navigable member property that belongs to an association, builds an ElementRelation
     * from the association, this element and the property's type. getSourceEnd and getTargetEnd
     * answer such objects from getSource and getTarget, never through marks.
     */
    private void addAssociationLinks(Set ends, EModelElement element) {
        for (Iterator iter = selectMembers(element).iterator(); iter.hasNext();) {
            EModelElement candidate = (EModelElement) iter.next();
            if (candidate instanceof Property) {
                Property prop = (Property) candidate;

                if (prop.isNavigable() && prop.getAssociation() != null) {
                    addIfAccepted(ends, new ElementRelation(prop
                            .getAssociation(), element, prop.getType()));
                }
            }
        }
    }

    private void addFlowOutgoing(Set ends, EModelElement element) {
        if (element instanceof ActivityNode) {
            // An input pin also reports everything its owning action reports, through a full
            // getAllConnectedEnds call on the action, so the action's other in-scope kinds join
            // the result. The recursion goes one step, because the owner is an action, not an
            // input pin.
            if (element instanceof InputPin) {
                Element owner = ((InputPin) element).getOwner();

                if (owner instanceof Action) {
                    addAllAccepted(ends, getAllConnectedEnds(owner));
                }
            }
            // Then the node's own outgoing edges, and for an action the outgoing edges of each of
            // its output pins, so flows leaving through a pin count as leaving the action.
            addAllAccepted(ends, ((ActivityNode) element).getOutgoings());
            if (element instanceof Action) {
                for (Iterator iter = selectMembers(element).iterator(); iter
                        .hasNext();) {
                    EModelElement candidate = (EModelElement) iter.next();
                    if (candidate instanceof OutputPin) {
                        addAllAccepted(ends, ((OutputPin) candidate)
                                .getOutgoings());
                    }
                }
            }
        }
    }

    private void addTransitionOutgoing(Set ends, EModelElement element) {
        if (element instanceof Vertex) {
            // Every outgoing transition is taken, internal ones included; the cast assumes
            // getOutgoings holds only transitions.
            for (Iterator iter = ((Vertex) element).getOutgoings().iterator(); iter
                    .hasNext();) {
                addIfAccepted(ends, (Transition) iter.next());
            }
            // For a state, flows through its boundary points also count: exit points contribute
            // the outgoing transitions TransitionNavigator reports for them, and connection point
            // references contribute their own outgoings.
            if (element instanceof State) {
                for (Iterator iter = selectMembers(element).iterator(); iter
                        .hasNext();) {
                    EModelElement candidate = (EModelElement) iter.next();
                    if (TransitionNavigator.isExitPoint(candidate)) {
                        addAllAccepted(ends, TransitionNavigator.getEmpty().getOutgoingTransitions(candidate));
                    } else if (candidate instanceof ConnectionPointReference) {
                        addAllAccepted(ends,
                                ((ConnectionPointReference) candidate)
                                        .getOutgoings());
                    }

                }
            }
        }
    }

    /**
     * Hook consulted by addIfAccepted for each candidate; returning false drops a candidate from
     * both query directions. The default accepts all.
     */
    protected boolean accepts(EModelElement candidate) {
        return true;
    }

    @Override
    public Set getConnectedEnds(EModelElement element) {
        // Non-UML elements get the shared immutable empty set, so callers must not add to the
        // result. UML elements get a fresh mutable set, filled in a fixed kind order with the same
        // swallowing of exceptions as getAllConnectedEnds.
        if (element instanceof Element) {
            Set ends = new HashSet();

            try {
                if (kinds.contains(RelationKind.DIRECTED_RELATION)) {
                    addRelationshipsTargeting(ends, element);
                }
                if (kinds.contains(RelationKind.TYPED_ELEMENT)) {
                    addAssociatedProperties(ends, element);
                }
                if (kinds.contains(RelationKind.STATE_MACHINE_TRANSITION)) {
                    addIncomingTransitions(ends, element);
                }
                if (kinds.contains(RelationKind.ACTIVITY_FLOW)) {
                    addFlowIncoming(ends, element);
                }
                if (kinds.contains(RelationKind.INTERACTION_MESSAGE)) {
                    addIncomingMarks(ends, element);
                }
                if (kinds.contains(RelationKind.DIRECTED_ASSOCIATION)) {
                    // incoming directed associations are not collected
                }
            } catch (Exception ee) {
            }

            return ends;

        } else {
            return Collections.EMPTY_SET;
        }

    }

    /**
     * Keeps directed relationships that list this element among their targets, such as a
     * dependency whose supplier is this element; undirected relationships are skipped.
     */
    protected void addRelationshipsTargeting(Set ends, EModelElement element) {
        if (element instanceof Element) {
            Element src = (Element) element;

            for (Iterator iter = src.getRelationships().iterator(); iter
                    .hasNext();) {
                Relationship rel = (Relationship) iter.next();

                if (rel instanceof DirectedRelationship) {
                    DirectedRelationship directed = (DirectedRelationship) rel;

                    if (directed.getTargets().contains(element)) {
                        addIfAccepted(ends, rel);
                    }
                }
            }
        }
    }

    /**
     * For a classifier, adds the generalizations that point at it as the general side, one for
     * each direct specialization.
     */
    protected void addGeneralizationLinks(Set ends, EModelElement element) {
        if (element instanceof Classifier) {
            for (Iterator iter = ((Classifier) element)
                    .getTargetDirectedRelationships().iterator(); iter
                    .hasNext();) {
                Relationship rel = (Relationship) iter.next();

                if (rel instanceof Generalization) {
                    addIfAccepted(ends, rel);
                }

            }
        }
    }

    /**
     * Walks every association the classifier takes part in and adds the navigable member ends
     * typed by it. With an association between Order and Item whose end items:Item is navigable,
     * asking for Item adds items.
     */
    protected void addAssociatedProperties(Set ends, EModelElement element) {
        if (element instanceof Classifier) {
            Classifier type = (Classifier) element;
            for (Iterator iter = type.getAssociations().iterator(); iter
                    .hasNext();) {
                Association assoc = (Association) iter.next();

                for (Iterator iter2 = assoc.getMemberEnds().iterator(); iter2
                        .hasNext();) {
                    Property prop = (Property) iter2.next();
                    Type propType = prop.getType();

                    if (propType != null && propType.equals(element)
                            && prop.isNavigable()) {
                        addIfAccepted(ends, prop);
                    }
                }
            }
        }
    }

    /**
     * Same walk as addAssociatedProperties, but an end must also have composite aggregation.
     */
    public void addCompositeAssociatedProperties(Set ends, EModelElement element) {
        if (element instanceof Classifier) {
            Classifier type = (Classifier) element;
            for (Iterator iter = type.getAssociations().iterator(); iter
                    .hasNext();) {
                Association assoc = (Association) iter.next();

                for (Iterator iter2 = assoc.getMemberEnds().iterator(); iter2
                        .hasNext();) {
                    Property prop = (Property) iter2.next();
                    Type propType = prop.getType();

                    if (propType != null && propType.equals(element)
                            && prop.isNavigable()
                            && AggregationKind.COMPOSITE_LITERAL.equals(prop
                                    .getAggregation())) {
                        addIfAccepted(ends, prop);
                    }
                }
            }
        }
    }

    protected void addIncomingTransitions(Set ends, EModelElement element) {
        if (element instanceof Vertex) {
            for (Iterator iter = ((Vertex) element).getIncomings().iterator(); iter
                    .hasNext();) {
                Transition trans = (Transition) iter.next();

                // Transitions of kind internal are skipped here; all other kinds are kept.
                if (!TransitionKind.INTERNAL_LITERAL
                        .equals(trans.getKind())) {
                    addIfAccepted(ends, trans);
                }
            }
            // For a state, transitions arriving at its entry points, as TransitionNavigator
            // reports them, count as arriving at the state; connection point references are not
            // consulted on this side.
            if (element instanceof State) {
                for (Iterator iter = selectMembers(element).iterator(); iter
                        .hasNext();) {
                    EModelElement candidate = (EModelElement) iter.next();
                    if (TransitionNavigator.isEntryPoint(candidate)) {
                        addAllAccepted(ends, TransitionNavigator.getEmpty().getIncomingTransitions(
                                candidate));
                    }

                }
            }
        }
    }

    /**
     * Mirrors addFlowOutgoing: an output pin takes its owning action's full incoming result, and
     * an action collects the incoming edges of its input pins.
     */
    protected void addFlowIncoming(Set ends, EModelElement element) {
        if (element instanceof ActivityNode) {
            if (element instanceof OutputPin) {
                Element owner = ((OutputPin) element).getOwner();

                if (owner instanceof Action) {
                    addAllAccepted(ends, getConnectedEnds(owner));
                }
            }
            addAllAccepted(ends, ((ActivityNode) element).getIncomings());
            if (element instanceof Action) {
                for (Iterator iter = selectMembers(element).iterator(); iter
                        .hasNext();) {
                    EModelElement candidate = (EModelElement) iter.next();
                    if (candidate instanceof InputPin) {
                        addAllAccepted(ends,
                                ((InputPin) candidate).getIncomings());
                    }
                }
            }
        }
    }

    /**
     * Branch order matters: the item-kind tests run before the instanceof tests, so an element
     * that passes UmlItemKinds.isProperty is answered from its typeRelation mark even though it
     * may also be a TypedElement.
     */
    @Override
    public EModelElement getSourceEnd(EModelElement relation) {

        try {
            // ElementRelation objects from addAssociationLinks carry their own ends and skip the
            // item-kind lookup.
            if (relation instanceof ElementRelation) {
                return ((ElementRelation) relation).getSource();
            } else {
                Object result = null;
                ItemKind kind = ModelElementAccess.getItemKind(relation);

                // Relations and flows both read their source from the targetRelation mark.
                if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
                    result = ModelElementAccess.getMarkElement(relation,
                            UmlMarkRegistry.targetRelation);
                } else if (UmlItemKinds.isProperty(kind)) {
                    result = ModelElementAccess.getMarkElement(relation, UmlMarkRegistry.typeRelation);
                } else if (ItemKindCategory.BEHAVIOR_FLOW.equals(kind
                        .getCategory())) {
                    result = ModelElementAccess.getMarkElement(relation,
                            UmlMarkRegistry.targetRelation);
                    // A flow source that is a ConnectionPointReference is replaced by its owner
                    // here whatever resolvePoints holds.
                    if (!(result instanceof Pseudostate)) {
                        if (result instanceof ConnectionPointReference) {
                            result = ((ConnectionPointReference) result)
                                    .getOwner();
                        }
                    }
                } else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
                    // A connector end is treated as its own source.
                    result = relation;

                } else if (relation instanceof TypedElement) {
                    result = ((TypedElement) relation).getType();

                } else if (relation instanceof CallBehaviorAction) {
                    result = ((CallBehaviorAction) relation).getBehavior();
                } else if (relation instanceof CallOperationAction) {
                    result = ((CallOperationAction) relation).getOperation();
                } else if (relation instanceof InteractionUse) {
                    result = ((InteractionUse) relation).getRefersTo();
                } else if (relation instanceof Lifeline) {
                    result = ((Lifeline) relation).getRepresents();
                } else if (relation instanceof Lifeline) {
                    result = ((Lifeline) relation).getRepresents();
                } else if (relation instanceof ActivityPartition) {
                    result = ((ActivityPartition) relation).getRepresents();
                } else {
                    result = EmptyModelElement.getInstance();
                }

                if (result != null) {
                    return (EModelElement) result;
                }
            }

            // Unrecognised kinds, null results and any exception, including a result that is not
            // an EModelElement, all end as the EmptyModelElement instance.
            return EmptyModelElement.getInstance();

        } catch (Exception ex) {
            return EmptyModelElement.getInstance();
        }

    }

    /**
     * Unlike getSourceEnd there is no outer try: only the property and flow branches catch
     * exceptions, so failures elsewhere, for example in getItemKind, reach the caller.
     */
    @Override
    public EModelElement getTargetEnd(EModelElement relation) {
        if (relation instanceof ElementRelation) {
            return ((ElementRelation) relation).getTarget();
        } else {
            ItemKind kind = ModelElementAccess.getItemKind(relation);
            EModelElement result = EmptyModelElement.getInstance();

            // Relation targets come from the sourceRelation mark, the counterpart of the mark
            // getSourceEnd reads.
            if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
                result = ModelElementAccess.getMarkElement(relation,
                        UmlMarkRegistry.sourceRelation);
            } else if (UmlItemKinds.isProperty(kind)) {
                try {
                    Property prop = (Property) relation;
                    Association assoc = prop.getAssociation();

                    // A property outside any association targets its owner. Otherwise it targets
                    // the type of the first member end other than itself, which for a binary
                    // association is the opposite end's type. If no such end exists, or anything
                    // throws, result stays the EmptyModelElement instance.
                    if (assoc == null) {
                        return prop.getOwner();

                    } else {
                        for (Iterator iter = assoc.getMemberEnds().iterator(); iter
                                .hasNext();) {
                            Property aProp = (Property) iter.next();
                            if (aProp != null && !aProp.equals(prop)) {
                                return aProp.getType();
                            }
                        }
                    }
                } catch (Exception ee) {
                }
            } else if (ItemKindCategory.BEHAVIOR_FLOW.equals(kind
                    .getCategory())) {
                try {
                    result = ModelElementAccess.getMarkElement(relation,
                            UmlMarkRegistry.sourceRelation);
                } catch (Exception e) {
                    return EmptyModelElement.getInstance();
                }
                if (!(result instanceof Pseudostate)) {
                    // The only use of resolvePoints; with it false, a ConnectionPointReference
                    // source would be returned as is.
                    if (resolvePoints) {
                        if (result instanceof ConnectionPointReference) {
                            result = ((ConnectionPointReference) result)
                                    .getOwner();
                        }
                    }
                }
            } else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
                ConnectorEnd end = (ConnectorEnd) relation;
                Element connector = end.getOwner();

                if (connector instanceof Connector) {
                    List ends = ((Connector) connector).getEnds();

                    // Only two-ended connectors resolve, to the end other than this one: with ends
                    // [e0, e1] and relation e1 the answer is e0. Any other count returns null
                    // directly, bypassing the EmptyModelElement fallback below.
                    if (ends.size() != 2) {
                        return null;

                    } else {
                        if (relation.equals(ends.get(0))) {
                            return (EModelElement) ends.get(1);
                        } else {
                            return (EModelElement) ends.get(0);
                        }
                    }
                } else if (relation instanceof TypedElement) {
                    result = ((Element) relation).getOwner();
                } else {
                    result = EmptyModelElement.getInstance();
                }
            } else if (relation instanceof TypedElement) {
                // Other typed elements and call actions target their owning element.
                result = ((Element) relation).getOwner();
            } else if (UmlItemKinds.isProperty(ModelElementAccess
                    .getItemKind(relation))) {
                result = ((Element) relation).getOwner();
            } else if (relation instanceof CallBehaviorAction
                    || relation instanceof CallOperationAction) {
                result = ((Element) relation).getOwner();
            }

            // A null from a mark lookup or getOwner becomes the EmptyModelElement instance; the
            // early returns above skip this step.
            if (result == null) {
                result = EmptyModelElement.getInstance();
            }

            return result;
        }

    }

    /**
     * Null values are dropped before accepts runs, so overrides of accepts never receive null.
     */
    private void addIfAccepted(Set set, EModelElement value) {
        if (value != null && accepts(value)) {
            set.add(value);
        }
    }

    /**
     * Each value is cast to EModelElement; a non-model entry throws, which the query methods' try
     * blocks absorb when the call comes from them.
     */
    private void addAllAccepted(Set set, Collection values) {
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            addIfAccepted(set, (EModelElement) iter.next());
        }
    }

    /**
     * Identity mapping: a relation is treated as its own connector-end owner, just as
     * getUnderlyingElement returns its argument and getChildElements returns the shared empty
     * list.
     */
    @Override
    public EModelElement getConnectorEndOwner(EModelElement relation) {
        return relation;
    }

    @Override
    public EModelElement getUnderlyingElement(EModelElement proxy) {
        return proxy;
    }

    @Override
    public List getChildElements() {
        return Collections.EMPTY_LIST;
    }
}
