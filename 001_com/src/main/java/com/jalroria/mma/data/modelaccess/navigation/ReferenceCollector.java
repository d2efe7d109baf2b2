/*
 * Implements the Traversal contract for reference navigation. getOutgoing and getIncoming assemble
 * the link elements around a UML element: relations, navigable association ends, transitions and
 * activity flows. getTarget and getSource map each link back to one of its endpoints. Related
 * elements come from ModelElementAccess.getRelatedElements with the includeAll flag. Most
 * additions pass through addElement, so the isIncluded hook can narrow results in a subclass.
 * Transition lookups through entry and exit points use the shared TransitionNavigator instance,
 * which has no containment index and so filters nothing.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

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
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectionPointReference;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Vertex;

/**
 * Collects the model elements linked to a given element. getOutgoing gathers what leaves it
 * and getIncoming gathers what points at it. resolveElement and resolveConnectorEnd return the
 * element unchanged.
 */
public class ReferenceCollector implements Traversal {

    /**
     * Shared instance whose related-element lookup passes true to
     * ModelElementAccess.getRelatedElements.
     */
    public static final ReferenceCollector allReferences = new ReferenceCollector(
            "All References");
    /**
     * Shared instance built through the two-argument constructor with false, so its
     * related-element lookup passes false.
     */
    public static final ReferenceCollector allReferencesUnfiltered = new ReferenceCollector(
            "All References", false);
    /**
     * Arbitrary label returned unchanged by getName; the constructors store whatever object is
     * given.
     */
    private final Object selection;
    /**
     * Read only by getTarget, where it gates replacing a connection point reference with its
     * owner. getSource does that replacement without checking this flag.
     */
    private final boolean resolveOwner;
    /**
     * Decides the Boolean passed to getRelatedElements for every related-element query in this
     * class.
     */
    private final boolean includeAll;

    /**
     * resolveOwner is true in both constructors, so getTarget always replaces a connection point
     * reference with its owner.
     */
    public ReferenceCollector(Object selection) {
        super();
        this.selection = selection;
        this.resolveOwner = true;
        this.includeAll = true;
    }

    /**
     * The second argument is stored as includeAll and forwarded unchanged to
     * ModelElementAccess.getRelated.
     */
    public ReferenceCollector(Object selection, boolean filter) {
        super();
        this.selection = selection;
        this.resolveOwner = true;
        this.includeAll = filter;
    }

    /**
     * Delegates entirely to UmlItemKinds.isConnection; no instance state is involved.
     */
    public static boolean isDirected(ItemKind kind) {
        return UmlItemKinds.isConnection(kind);
    }

    @Override
    public Object getName() {
        return this.selection;
    }

    /**
     * The two branches differ only in the Boolean, so the result equals
     * getRelatedElements(element, includeAll).
     */
    private Set getRelated(EModelElement element) {
        if (this.includeAll)
            return ModelElementAccess.getRelatedElements(element,
                    Boolean.valueOf(true));
        return ModelElementAccess.getRelatedElements(element, Boolean
                .valueOf(false));
    }

    @Override
    public Set getOutgoing(EModelElement elem) {
        HashSet relationsNavigableEnds = new HashSet();
        try {
            addRelations(relationsNavigableEnds, elem);
            addNavigableEnds(relationsNavigableEnds, elem);
            addTransitions(relationsNavigableEnds, elem);
            addActivityFlows(relationsNavigableEnds, elem);
        } catch (Exception localException) {
        }
        return relationsNavigableEnds;
    }

    /**
     * Keeps only related elements whose item kind is in the RELATION category. Navigable
     * properties are picked up separately by addNavigableEnds.
     */
    protected void addRelations(Set returnSet, EModelElement element) {
        Set relations = getRelated(element);

        for (Iterator iter = relations.iterator(); iter.hasNext();) {
            EModelElement element1 = (EModelElement) iter.next();
            ItemKind kind = ModelElementAccess.getItemKind(element1);
            // getItemKind must return a non-null kind for every related element; otherwise this
            // throws and getOutgoing stops early.
            if (ItemKindCategory.RELATION.equals(kind.getCategory()))
                addElement(returnSet, element1);
        }
    }

    /**
     * Only classifiers are examined. Among their related elements, only properties with composite
     * aggregation are kept, so shared or plain attributes are skipped.
     */
    protected void addCompositeParts(Set returnSet, EModelElement element) {
        if ((element instanceof Classifier)) {
            Set relations = getRelated(element);

            for (Iterator iter = relations.iterator(); iter.hasNext();) {
                EModelElement patt = (EModelElement) iter.next();
                if (((patt instanceof Property))
                        && (AggregationKind.COMPOSITE_LITERAL
                                .equals(((Property) patt).getAggregation())))
                    addElement(returnSet, patt);
            }
        }
    }

    /**
     * Adds the Generalization objects owned by a classifier, where it is the specific side.
     * Generalizations pointing at it are gathered by addSpecializations.
     */
    protected void addGeneralizations(Set returnSet, EModelElement element) {
        if ((element instanceof Classifier))
            addElements(returnSet, ((Classifier) element).getGeneralizations());
    }

    /**
     * Filter hook consulted by addElement for every candidate. This class accepts all of them, and
     * a subclass can override it to drop elements added through addElement.
     */
    protected boolean isIncluded(EModelElement element) {
        return true;
    }

    /**
     * Only UML Elements are examined. Anything else gets the immutable empty set, while a real
     * result is a mutable HashSet. An exception ends collection with a partial set, as in
     * getOutgoing.
     */
    @Override
    public Set getIncoming(EModelElement elem) {
        if ((elem instanceof Element)) {
            HashSet referencesAndNavigableEnds = new HashSet();
            try {
                addRelationshipsTargeting(referencesAndNavigableEnds, elem);
                addAssociatedEnds(referencesAndNavigableEnds, elem);
                addIncomingTransitions(referencesAndNavigableEnds, elem);
                addIncomingFlows(referencesAndNavigableEnds, elem);
            } catch (Exception localException) {
            }
            return referencesAndNavigableEnds;
        }
        return Collections.emptySet();
    }

    /**
     * Scans every relationship the element takes part in and keeps only directed ones that list
     * the element among their targets. Associations and other undirected relationships never
     * qualify here.
     */
    protected void addRelationshipsTargeting(Set returnSet, EModelElement element) {
        if ((element instanceof Element)) {
            for (Iterator iter = ((Element) element).getRelationships()
                    .iterator(); iter.hasNext();) {
                Relationship relation = (Relationship) iter.next();

                if (((relation instanceof DirectedRelationship))
                        && (((DirectedRelationship) relation).getTargets()
                                .contains(element)))
                    addElement(returnSet, relation);
            }
        }
    }

    /**
     * Looks at directed relationships that target the classifier and keeps the generalizations,
     * where this classifier is the general side. Example: with B extending A, calling this on A
     * adds that generalization.
     */
    protected void addSpecializations(Set returnSet, EModelElement element) {
        if ((element instanceof Classifier)) {
            for (Iterator iter = ((Classifier) element)
                    .getTargetDirectedRelationships().iterator(); iter
                    .hasNext();) {
                Relationship generalization = (Relationship) iter.next();

                if ((generalization instanceof Generalization))
                    addElement(returnSet, generalization);
            }
        }
    }

    /**
     * For each association of a classifier, keeps the member ends that are navigable and typed by
     * this same classifier. Example: for an association between A and B with a navigable end of
     * type B, calling this on B adds that end and calling it on A does not. Ends with a null type
     * are skipped.
     */
    protected void addAssociatedEnds(Set returnSet, EModelElement element) {
        if ((element instanceof Classifier)) {
            List associations = ((Classifier) element).getAssociations();
            for (Iterator anIter = associations.iterator(); anIter.hasNext();) {
                Association association = (Association) anIter.next();

                for (Iterator propIter = association.getMemberEnds()
                        .iterator(); propIter.hasNext();) {
                    Property property = (Property) propIter.next();

                    Type type = property.getType();
                    if ((type == null) || (!type.equals(element))
                            || (!property.isNavigable()))
                        continue;
                    addElement(returnSet, property);
                }
            }
        }
    }

    /**
     * Same scan as addAssociatedEnds with one extra condition: the end must also have composite
     * aggregation.
     */
    public void addCompositeAssociatedEnds(Set returnSet, EModelElement element) {
        if ((element instanceof Classifier)) {
            List associations = ((Classifier) element).getAssociations();

            for (Iterator anIter = associations.iterator(); anIter.hasNext();) {
                Association association = (Association) anIter.next();

                for (Iterator propIter = association.getMemberEnds()
                        .iterator(); propIter.hasNext();) {
                    Property property = (Property) propIter.next();

                    Type type = property.getType();
                    if ((type == null) || (!type.equals(element))
                            || (!property.isNavigable())
                            || (!AggregationKind.COMPOSITE_LITERAL
                                    .equals(property.getAggregation())))
                        continue;
                    addElement(returnSet, property);
                }
            }
        }
    }

    /**
     * Keeps related elements that are navigable properties; non-navigable properties and
     * non-property elements are ignored.
     */
    private void addNavigableEnds(Set returns, EModelElement elem) {
        Set relations = getRelated(elem);
        for (Iterator iter = relations.iterator(); iter.hasNext();) {
            EModelElement propaty = (EModelElement) iter.next();
            if ((propaty instanceof Property)
                    && ((Property) propaty).isNavigable())
                addElement(returns, propaty);
        }
    }

    /**
     * For an input pin, all references of its owning action are included through a recursive
     * getOutgoing call. For an action, the outgoing flows of its output pins count as its
     * own.
     */
    private void addActivityFlows(Set relationsAndNavEnds, EModelElement elem) {
        if ((elem instanceof ActivityNode)) {
            if ((elem instanceof InputPin)) {
                Element act = ((ActivityNode) elem).getOwner();
                if ((act instanceof Action))
                    addElements(relationsAndNavEnds, getOutgoing(act));
            }
            // Every activity node, pins included, contributes its own outgoing edges after the
            // owner's references.
            addElements(relationsAndNavEnds, ((ActivityNode) elem)
                    .getOutgoings());

            if ((elem instanceof Action)) {
                Set relations = getRelated(elem);
                for (Iterator iter = relations.iterator(); iter.hasNext();) {
                    EModelElement curr = (EModelElement) iter.next();
                    if ((curr instanceof OutputPin))
                        addElements(relationsAndNavEnds, ((OutputPin) curr)
                                .getOutgoings());
                }
            }
        }
    }

    /**
     * Outgoing transitions are added for any vertex with no kind filter, so internal transitions
     * count here, unlike in addIncomingTransitions.
     */
    private void addTransitions(Set returnSet, EModelElement element) {
        if ((element instanceof Vertex)) {
            Vertex vertex = (Vertex) element;
            for (Iterator iter = vertex.getOutgoings().iterator(); iter
                    .hasNext();) {
                addElement(returnSet, (Transition) iter.next());
            }

            if ((element instanceof State)) {
                // outgoing transitions leaving the state through its exit points
                Set relations = getRelated(element);
                for (Iterator iter = relations.iterator(); iter.hasNext();) {
                    EModelElement curr = (EModelElement) iter.next();

                    // Exit points go through the shared TransitionNavigator, which applies no
                    // filtering. Other connection point references contribute their own outgoing
                    // transitions directly.
                    if (TransitionNavigator.isExitPoint(curr))
                        addElements(returnSet, TransitionNavigator
                                .getInstance().getOutgoingOf(curr));
                    else if ((curr instanceof ConnectionPointReference))
                        addElements(returnSet, ((ConnectionPointReference) curr)
                                .getOutgoings());
                }
            }
        }
    }

    /**
     * Skips transitions of internal kind, so a state's internal transitions are not reported as
     * incoming.
     */
    protected void addIncomingTransitions(Set returnSet, EModelElement element) {
        if ((element instanceof Vertex)) {
            Vertex vertex = (Vertex) element;
            for (Iterator iter = vertex.getIncomings().iterator(); iter
                    .hasNext();) {
                Transition transition = (Transition) iter.next();

                if (!TransitionKind.INTERNAL_LITERAL.equals(transition
                        .getKind()))
                    addElement(returnSet, transition);
            }

            // For a state, related entry points add the transitions coming into them, fetched
            // through the shared TransitionNavigator without filtering.
            if ((element instanceof State)) {
                Set relations = getRelated(element);
                for (Iterator iter = relations.iterator(); iter.hasNext();) {
                    EModelElement curr = (EModelElement) iter.next();

                    if (TransitionNavigator.isEntryPoint(curr))
                        addElements(returnSet, TransitionNavigator
                                .getInstance().getIncomingOf(curr));
                }
            }
        }
    }

    /**
     * Mirror of addActivityFlows. An output pin pulls in all incoming references of its owning
     * action through getIncoming, and an action adds the incoming edges of its input pins.
     */
    protected void addIncomingFlows(Set relationsAndNavEnds, EModelElement elem) {
        if ((elem instanceof ActivityNode)) {
            if ((elem instanceof OutputPin)) {
                Element act = ((ActivityNode) elem).getOwner();
                if ((act instanceof Action))
                    addElements(relationsAndNavEnds,
                            getIncoming(act));
            }
            // Added with addAll rather than addElement, so these incoming edges bypass the null
            // check and the isIncluded hook.
            relationsAndNavEnds.addAll(((ActivityNode) elem).getIncomings());
            if ((elem instanceof Action)) {
                Set relations = getRelated(elem);
                for (Iterator iter = relations.iterator(); iter.hasNext();) {
                    EModelElement curr = (EModelElement) iter.next();
                    if ((curr instanceof InputPin))
                        addElements(relationsAndNavEnds, ((InputPin) curr)
                                .getIncomings());
                }
            }
        }
    }

    @Override
    public EModelElement resolveElement(EModelElement element) {
        return element;
    }

    @Override
    public EModelElement resolveConnectorEnd(EModelElement element) {
        return element;
    }

    /**
     * Returns the source side of a link. Relations and connectors read the source mark. A property
     * gives the type of the opposite association end, or its owner when it has no association. A
     * connector end gives the other end of its connector. Any other kind, or a non-model result,
     * becomes EmptyModelElement.
     */
    @Override
    public EModelElement getTarget(EModelElement element) {
        // The item kind is read outside any try block, so a failure here propagates to the caller
        // instead of producing EmptyModelElement.
        ItemKind kind = ModelElementAccess.getItemKind(element);

        // Default for kinds that match no branch. Branches that set result instead of returning
        // fall through to the final type check.
        Object result = EmptyModelElement.getInstance();
        if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
            result = ModelElementAccess.getMarkValue(element,
                    UmlMarkRegistry.sourceRelation);
        } else if (UmlItemKinds.isProperty(kind)) {
            try {
                Property property = (Property) element;
                Association aAssoc = property.getAssociation();
                // A property outside any association maps to its owner.
                if (aAssoc == null)
                    return (EModelElement) property.getOwner();
                else {
                    // find other end
                    Iterator iterMemEnds = aAssoc.getMemberEnds().iterator();
                    while (iterMemEnds.hasNext()) {
                        Property currProp = (Property) iterMemEnds.next();

                        // Returns the type of the first member end that differs from this
                        // property; if that type is null, the method returns null. Example: for
                        // ends [a, b], calling on a gives b's type.
                        if ((currProp != null) && (!currProp.equals(property))) {
                            return (EModelElement) currProp.getType();
                        }
                    }
                    // Reached when every member end equals this property or is null.
                    return EmptyModelElement.getInstance();
                }
            } catch (Exception e) {
                return EmptyModelElement.getInstance();
            }
        } else if (ItemKindCategory.CONNECTOR.equals(kind.getCategory())) {
            try {
                result = ModelElementAccess.getMarkValue(element,
                        UmlMarkRegistry.sourceRelation);
            } catch (Exception e) {
                return EmptyModelElement.getInstance();
            }
            // Example: a transition whose source mark is a connection point reference on state S
            // yields S when resolveOwner is set.
            if ((!(result instanceof Pseudostate)) && (resolveOwner)
                    && ((result instanceof ConnectionPointReference))) {
                result = ((ConnectionPointReference) result).getOwner();
            }
        } else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
            Element connEnd = ((ConnectorEnd) element).getOwner();
            if ((connEnd instanceof Connector)) {
                List links = ((Connector) connEnd).getEnds();
                // Only two-ended connectors have a defined other end. Any other count returns
                // null, not EmptyModelElement.
                if (links.size() == 2) {
                    // Example: for ends [e0, e1], calling on e1 finds it unequal to e0 and returns
                    // e0; calling on e0 returns e1.
                    if (element.equals(links.get(0)))
                        return (EModelElement) links.get(1);
                    else {
                        return (EModelElement) links.get(0);
                    }
                } else
                    return null;
            } else {
                return EmptyModelElement.getInstance();
            }
        }

        // Mark values that are not model elements, including null, become EmptyModelElement.
        return (result instanceof EModelElement) ? (EModelElement) result
                : EmptyModelElement.getInstance();
    }

    /**
     * Counterpart of getTarget. Relations and connectors read the target mark, a
     * property reads its type mark, and a connector end returns itself. Any failure yields
     * EmptyModelElement.
     */
    @Override
    public EModelElement getSource(EModelElement element) {
        // Starts as null, so a null mark value falls through to EmptyModelElement at the end.
        Object result = null;

        // Unlike getTarget, the kind lookup is inside this try as well.
        try {
            ItemKind kind = ModelElementAccess.getItemKind(element);

            if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
                result = ModelElementAccess.getMarkValue(element,
                        UmlMarkRegistry.targetRelation);
            } else if (UmlItemKinds.isProperty(kind)) {
                result = ModelElementAccess.getMarkValue(element,
                        UmlMarkRegistry.typeRelation);
            } else if (ItemKindCategory.CONNECTOR.equals(kind.getCategory())) {
                result = ModelElementAccess.getMarkValue(element,
                        UmlMarkRegistry.targetRelation);
                // Connection point references are replaced by their owner here without consulting
                // resolveOwner.
                if ((!(result instanceof Pseudostate) && ((result instanceof ConnectionPointReference)))) {
                    result = ((ConnectionPointReference) result).getOwner();
                }
            } else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
                return element;
            } else {
                result = EmptyModelElement.getInstance();
            }
        } catch (Exception e) {
            return EmptyModelElement.getInstance();
        }

        return (result instanceof EModelElement) ? (EModelElement) result
                : EmptyModelElement.getInstance();
    }

    @Override
    public List getChildren() {
        // This traversal has no child traversals.
        return Collections.emptyList();
    }

    /**
     * Single gate for additions: null candidates and those rejected by isIncluded are dropped.
     */
    private void addElement(Set elements, EModelElement element) {
        if ((element != null) && (isIncluded(element)))
            elements.add(element);
    }

    /**
     * Every item must be an EModelElement. When this is called from getOutgoing or getIncoming, a
     * ClassCastException here is swallowed by their catch.
     */
    private void addElements(Set elements, Collection elementsToAdd) {
        for (Iterator it = elementsToAdd.iterator(); it.hasNext();) {
            EModelElement element = (EModelElement) it.next();
            addElement(elements, element);
        }
    }
}
