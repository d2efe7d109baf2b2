package com.jalroria.mma.business.modelrules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.AssociationEnd;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.MarkedEnd;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.ModelUtils;
import com.jalroria.mma.data.metamodel.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Determines which model items can relate two model elements: pairs of
 * compatible ends, common association types, opposite ends and behavior flows.
 */
public class RelationFinder {

    /**
     * Returns ItemPair objects whose first end comes from end1 and second from end2, for every
     * combination passing both navigability checks, the host's marked-end rules and the kind
     * order.
     */
    public static Set findRelationPairs(Metaclass propertyHost, EModelElement end1, EModelElement end2) {
        final Set pairs = new HashSet();

        // Built from end1 only, yet used for the TARGET check on both sides.
        final ModelContext elementContext = new ModelContext(end1, ModelRuleHelper.getElementContext(end1));

        // First, collect compatible attributes for each side:
        final boolean recursionCheck = true;
        // Each collection holds ConstraintViolation objects; the casts in collectEnds depend on
        // it.
        final Collection relations1 = ModelRuleHelper.collectRelatedElements(end1, (EModelElement) null, recursionCheck);
        final Collection relations2 = ModelRuleHelper.collectRelatedElements(end2, (EModelElement) null, recursionCheck);

        final Set properties1 = collectEnds(propertyHost, relations1);
        final Set properties2 = collectEnds(propertyHost, relations2);

        // Then iterate over all possible pair combinations:
        for (Iterator i = properties1.iterator(); i.hasNext();) {
            final Metaclass prop1 = (Metaclass) i.next();
            for (Iterator j = properties2.iterator(); j.hasNext();) {
                final Metaclass prop2 = (Metaclass) j.next();
                // The checks must hold in both directions:
                if (!isNavigable(prop1, prop2, end2, elementContext)) {
                    continue;
                }
                if (!isNavigable(prop2, prop1, end1, elementContext)) {
                    continue;
                }
                // Check if the relation is forbidden by the host's rules:
                if (!satisfiesRelationRules(propertyHost, prop1, prop2)) {
                    continue;
                } else {
                    // Preserve directionality if possible:
                    int cmp = ModelUtils.compareKinds(prop1, prop2);
                    // Only a compareKinds result of -1 or 0 keeps the pair. Any other value
                    // continues the inner loop, since continue is not captured by the switch.
                    switch (cmp) {
                        case -1: {
                        } break;
                        case 0: {
                        } break;
                        default: {
                            // Avoid the 'known types in the wrong order' case:
                            continue;
                        }
                    }
                }
                final ItemPair pair = new ItemPair();
                pair.first = prop1;
                pair.second = prop2;
                pairs.add(pair);
            }
        }

        return pairs;
    }

    /**
     * A host without marked ends accepts every pair. Mark mode 1 rejects pairs whose ends both
     * appear in the rule's parts. Direction 2 rejects a pair whose first end is in the parts while
     * the second is not, so argument order matters.
     */
    private static boolean satisfiesRelationRules(Metaclass propertyHost, Metaclass prop1, Metaclass prop2) {
        // Reject pairs that one of the host's marked ends does not allow together:
        for (Iterator iter = propertyHost.getMarkedEnds().iterator(); iter.hasNext();) {
            final MarkedEnd anEnd = (MarkedEnd) iter.next();
            final List rawParts =  anEnd.getRule().getParts();
            if (anEnd.getMarkMode() == 1 && rawParts.contains(prop1) && rawParts.contains(prop2)) {
                return false;
            }
            if (anEnd.getDirection() == 2
                    && rawParts.contains(prop1) && !rawParts.contains(prop2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Verifies if the end propertyCandidate is compatible with restrictedEnd
     * and with the element at the other side.
     *
     * @param propertyCandidate the end under validation
     * @param restrictedEnd the end it is paired with
     * @param elementCtx the element at the other side of the relation
     * @param elementContext the context used for the element check
     * @return <code>true</code> if the pair is allowed
     */
    private static boolean isNavigable(Metaclass propertyCandidate, Metaclass restrictedEnd, EModelElement elementCtx, ModelContext elementContext) {
        // Only ENFORCED definitions can reject; a missing definition or any other severity passes.
        // The two FILTER checks run crosswise, each end against the other, then the candidate's
        // TARGET is checked against the element.
        final PropertyDefinition enforcedFilterDefinition = (PropertyDefinition)
                propertyCandidate.getDefinition(MarkKinds.FILTER);
        if (enforcedFilterDefinition != null) {
            if (Severity.ENFORCED.equals(enforcedFilterDefinition.getSeverity())) {
                if (!ModelUtils.checkConstraint(enforcedFilterDefinition, restrictedEnd, false)) {
                    return false;
                }
            }
        }
        final PropertyDefinition restrictedFilterDefinition = (PropertyDefinition)
                restrictedEnd.getDefinition(MarkKinds.FILTER);
        if (restrictedFilterDefinition != null) {
            if (Severity.ENFORCED.equals(restrictedFilterDefinition.getSeverity())) {
                if (!ModelUtils.checkConstraint(restrictedFilterDefinition, propertyCandidate, false)) {
                    return false;
                }
            }
        }
        final PropertyDefinition targetDefinition = (PropertyDefinition)
                propertyCandidate.getDefinition(MarkKinds.TARGET);
        if (targetDefinition != null) {
            if (Severity.ENFORCED.equals(targetDefinition.getSeverity())) {
                if (!elementContext.getChecker().isValid(elementCtx, targetDefinition, elementContext)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps items that are not abstract, not derived, of kind ASSOCIATION_END or PROPERTY, and
     * have a TYPE definition. Items without a TYPE definition are dropped even when otherwise
     * eligible.
     */
    private static Set collectEnds(Metaclass propertyHost, Collection relations) {
        final Set candidates = new HashSet();
        for (Iterator iter = relations.iterator(); iter.hasNext();) {
            final ConstraintViolation constraintViolation = (ConstraintViolation) iter.next();
            Set kitchenSink = constraintViolation.getItems();
            for (Iterator jter = kitchenSink.iterator(); jter.hasNext();) {
                Metaclass associationEnd = (Metaclass) jter.next();
                if (!associationEnd.isAbstract() && !associationEnd.isDerived()) {
                    if (!(UmlItemKinds.ASSOCIATION_END.equals(associationEnd.getKind())) &&
                            !(UmlItemKinds.PROPERTY.equals(associationEnd.getKind()))) {
                        continue;
                    }
                    final PropertyDefinition hostDefinition = (PropertyDefinition)
                            associationEnd.getDefinition(MarkKinds.TYPE);
                    if (hostDefinition != null) {
                        // Severities included in UNRESTRICTED accept the end without checking it
                        // against propertyHost.
                        if (Severity.UNRESTRICTED.includes(hostDefinition.getSeverity())) {
                            candidates.add(associationEnd);
                        } else {
                            if (ModelUtils.checkConstraint(hostDefinition, propertyHost, false)) {
                                candidates.add(associationEnd);
                            }
                        }
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Returns the common types that have at least one pair of compatible ends
     * relating both specified elements.
     *
     * @param sourceElement One of the relation sources.
     * @param targetElement The other relation source.
     * @return a set of model items that relate both specified elements.
     */
    public static Set findAssociatedItems(EModelElement sourceElement, EModelElement targetElement) {
        // A relation between two diagrams makes no sense:
        final Set pairs = new HashSet();
        // Either side being a diagram yields an empty result before any relations are collected.
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(sourceElement) ||
                ToolAccessRegistry.getDiagramAccess().isDiagram(targetElement)) {
            return pairs;
        }

        final Collection relations1 = ModelRuleHelper.collectRelatedElements(sourceElement, (EModelElement) null, true);
        final Collection relations2 = ModelRuleHelper.collectRelatedElements(targetElement, (EModelElement) null, true);
        // A type is common when reachable from both sides, counting the sub items of each TYPE
        // value.
        final Collection commonTypes = intersectTypes(relations1, relations2);

        for (Iterator iter = commonTypes.iterator(); iter.hasNext();) {
            final Metaclass commonType = (Metaclass) iter.next();
            if (commonType.isConcrete()) {
                // Each concrete common type collects related elements for both sides again inside
                // findRelationPairs, e.g. three concrete types add six collections to the two
                // above.
                final Set relationPairs = findRelationPairs(commonType, sourceElement, targetElement);
                if (!relationPairs.isEmpty()) {
                    // Accept the pair of common type as a relation:
                    pairs.add(commonType);
                }
            }
        }
        return pairs;
    }

    /**
     * Returns the other items of the same kind as the item of hostElement that
     * relate the same two elements as hostElement's two ends.
     *
     * @param hostElement a relation element with two ends
     * @return a set of model items other than the item of hostElement
     */
    public static Set findSymmetricRelations(EModelElement hostElement) {
        final Metaclass context = ModelRuleHelper.getWrapper(hostElement);
        final Set pairs = new HashSet();

        List properties = ElementAccess.getMemberEnds(hostElement);
        // Only relations with exactly two member ends and a wrapper item are examined; otherwise
        // the result is empty. The first end's owner becomes the source and the second's the
        // target, and findRelationPairs keeps pairs in that direction.
        if (properties.size() == 2 && context != null) {
            Iterator iter = properties.iterator();
            final EModelElement sourceElement = ModelElementAccess.getOwnerElement((EModelElement) iter.next());
            final EModelElement targetElement = ModelElementAccess.getOwnerElement((EModelElement) iter.next());
            final Set relationPairs = findAssociatedItems(sourceElement, targetElement);
            for (Iterator jter = relationPairs.iterator(); jter.hasNext();) {
                final Metaclass relation = (Metaclass) jter.next();
                // The host's own item is excluded by equals, so the result never contains it.
                if (relation.equals(context)) {
                    continue;
                }
                // Keep only relations of the same kind:
                if (!relation.getKind().equals(context.getKind())) {
                    continue;
                }
                pairs.add(relation);
            }
        }

        return pairs;
    }

    /**
     * Returns the types that are collected from both selections.
     * 
     * @param relations1 the first selection
     * @param relations2 the second selection
     * @return a set of types
     */
    private static Set intersectTypes(final Collection relations1, final Collection relations2) {
        // collectTypes returns a fresh set, so retainAll changes no caller data.
        final Set types1 = collectTypes(relations1);
        types1.retainAll(collectTypes(relations2));
        return types1;
    }

    private static Set collectTypes(final Collection relations) {
        final Set types = new HashSet();
        for (Iterator iter = relations.iterator(); iter.hasNext();) {
            final ConstraintViolation element = (ConstraintViolation) iter.next();
            Set kitchenSink = element.getItems();
            for (Iterator jter = kitchenSink.iterator(); jter.hasNext();) {
                Metaclass inner = (Metaclass) jter.next();
                final PropertyDefinition hostDefinition = (PropertyDefinition)
                            inner.getDefinition(MarkKinds.TYPE);
                // Only TYPE definitions whose value is a Metaclass contribute, together with that
                // item's sub items from getSubItems(false).
                if (hostDefinition != null && hostDefinition.getValue() instanceof Metaclass) {
                    types.addAll(((Metaclass) hostDefinition.getValue()).getSubItems(false));
                }
            }
        }
        return types;
    }

    /**
     * Returns the candidate ends for connecting end2Source to environment.
     *
     * @param end2Source source end of the connection
     * @param environment element to connect to
     * @return a set of candidate ends
     */
    public static Set findOppositeEnds(EModelElement end2Source, EModelElement environment) {
        final Set pairs = new HashSet();

        // First, collect compatible attributes for each side:
        final Collection relations = ModelRuleHelper.collectRelatedElements(end2Source, (EModelElement) null, true);
        if (relations.isEmpty()) {
            // Unrecognized end2Source, nothing to connect to:
            return pairs;
        }
        // Only the first relation's container group is taken as the origin scope.
        ElementGroup originScope = ((ConstraintViolation) relations.iterator().next()).getContainer().getGroup();

        final Metaclass oppositeType = ActivationManager.getInstance().getMetaClassOf(environment);
        // An environment without a metaclass is resolved through the element context of
        // end2Source, and candidates for every resolved item are merged.
        if (oppositeType == null) {
            for (Iterator iter = ModelRuleHelper.getElementContext(end2Source).resolveItems(environment, true).iterator(); iter.hasNext();) {
                final Metaclass remappedType = (Metaclass) iter.next();
                final Set oppositeEnds = selectCandidates(relations, remappedType);
                pairs.addAll(oppositeEnds);
            }
            return pairs;
        } else {
            // Use the opposite type as seen from the origin scope, if there is one:
            final Metaclass remappedType = findTypeInNamespace(originScope, oppositeType);
            // A metaclass with no counterpart in the origin scope falls back to the same
            // resolution as an unclassified environment.
            if (remappedType == null) {
                for (Iterator iter = ModelRuleHelper.getElementContext(end2Source).resolveItems(environment, true).iterator(); iter.hasNext();) {
                    final Metaclass candidate = (Metaclass) iter.next();
                    pairs.addAll(selectCandidates(relations, candidate));
                }
                return pairs;
            }
            final Set oppositeEnds = selectCandidates(relations, remappedType);
            pairs.addAll(oppositeEnds);
        }

        return pairs;
    }

    /**
     * Keeps concrete editable targets with an END definition whose severity is included in
     * UNRESTRICTED or that passes checkConstraint against desiredType. The third argument is true
     * here, unlike the false used in the TYPE and FILTER checks.
     */
    private static Set selectCandidates(final Collection relations, final Metaclass desiredType) {
        final Set oppositeEnds = new HashSet();
        for (Iterator iter = ModelRuleHelper.collectEditableTargets(relations).iterator(); iter.hasNext();) {
            final Metaclass associationEnd = (Metaclass) iter.next();
            if (!associationEnd.isConcrete()) {
                continue;
            }
            final PropertyDefinition endDefinition = (PropertyDefinition)
                    associationEnd.getDefinition(MarkKinds.END);
            if (endDefinition != null) {
                if (Severity.UNRESTRICTED.includes(endDefinition.getSeverity())) {
                    oppositeEnds.add(associationEnd);
                } else {
                    if (ModelUtils.checkConstraint(endDefinition, desiredType, true)) {
                        oppositeEnds.add(associationEnd);
                    }
                }
            }
        }
        return oppositeEnds;
    }

    /**
     * Resolves the item of the same model element within the specified target scope.
     */
    private static Metaclass findTypeInNamespace(ElementGroup originScope,
                                                 Metaclass modelTypeTerm) {
        // An item already in originScope is returned as is. Otherwise the first metaclass of its
        // element found in originScope wins, so the order of getMetaClassesOf decides; null when
        // there is none or the item has no element.
        if (modelTypeTerm.getGroup().equals(originScope)) {
            return modelTypeTerm;
        } else {
            modelTypeTerm.getElement();
            final EModelElement owningElement = modelTypeTerm.getElement();
            if (owningElement != null) {
                for (Iterator iter = ActivationManager.getInstance().getMetaClassesOf(owningElement).iterator(); iter.hasNext();) {
                    final Metaclass interfaceTopologySubtype = (Metaclass) iter.next();
                    if (interfaceTopologySubtype.getGroup().equals(originScope)) {
                        return interfaceTopologySubtype;
                    }
                }
                return null;
            }
            return null;
        }
    }

    private static Collection remapBindings(ElementGroup originScope,
                                            Collection relations) {
        // A null or empty input is returned as the same object, not copied.
        if (relations == null || relations.isEmpty()) {
            return relations;
        }
        final ConstraintViolation recognizedBinding = (ConstraintViolation) relations.iterator().next();
        // Only the first relation's container is checked; without a counterpart in originScope the
        // result is empty, even if other relations could be remapped.
        final Metaclass destinationType = findTypeInNamespace(originScope, recognizedBinding.getContainer());
        final Collection newRelations = new HashSet();
        if (destinationType == null) {
            return newRelations;
        }
        for (Iterator iter = relations.iterator(); iter.hasNext();) {
            ConstraintViolation relation = (ConstraintViolation) iter.next();
            relation.getContainer();
            final AssociationEnd unrecognizedFeature = relation.getEnd();
            final AssociationEnd remappedFeature = remapAttribute(originScope, unrecognizedFeature);
            // Relations whose end has no counterpart in originScope are dropped.
            if (remappedFeature != null) {
                final ConstraintViolation newRelation = new ConstraintViolation(null, remappedFeature, relation.getSource(), relation.getTarget(), relation.getScope());
                newRelations.add(newRelation);
            }
        }
        return newRelations;

    }

    private static AssociationEnd remapAttribute(ElementGroup originScope, AssociationEnd unrecognizedFeature) {
        final Metaclass originOwner = unrecognizedFeature.getOwnerItem();
        final Metaclass destinationType = findTypeInNamespace(originScope, originOwner);
        if (destinationType != null) {
            for (Iterator iter = destinationType.getAssociationEnds().iterator(); iter.hasNext();) {
                final AssociationEnd featureKitchenSinkVariant = (AssociationEnd) iter.next();
                // Ends are matched by their underlying element; the first match wins.
                if (featureKitchenSinkVariant.getElement().equals(unrecognizedFeature.getElement())) {
                    return featureKitchenSinkVariant;
                }
            }
        }
        return null;
    }

    /**
     * Scopes are compared by the first entry of each collection. Either collection empty, or a
     * shared scope, returns possibleOppositeEnds unchanged; scopes on the same element are
     * remapped into the bindings scope, and scopes on different elements give an empty list.
     */
    private static Collection unifyScope(Collection oppositeEnds, Collection possibleOppositeEnds) {
        if (oppositeEnds.isEmpty() || possibleOppositeEnds.isEmpty()) {
            return possibleOppositeEnds;
        }
        final ElementGroup possibleScope = ((ConstraintViolation) possibleOppositeEnds.iterator().next()).getContainer().getGroup();
        final ElementGroup bindingsScope = ((ConstraintViolation) oppositeEnds.iterator().next()).getContainer().getGroup();
        if (bindingsScope.equals(possibleScope)) {
            return possibleOppositeEnds;
        }
        if (bindingsScope.getElement().equals(possibleScope.getElement())) {
            return remapBindings(bindingsScope, possibleOppositeEnds);
        } else {
            return new ArrayList();
        }
    }

    /**
     * Selects the behavior flows between two behavior nodes.
     * 
     * @param node1 the first behavior node
     * @param node2 the second behavior node
     * @return a set of behavior flows; empty if a node is not a behavior node
     */
    public static Set findBehaviorFlows(EModelElement node1, EModelElement node2) {
        final ItemKindCategory node1Category = ItemKindCategory.BEHAVIOR_NODE;
        final ItemKindCategory node2Category = ItemKindCategory.BEHAVIOR_NODE;
        // Both nodes must be in the BEHAVIOR_NODE category; otherwise the immutable EMPTY_SET is
        // returned, so callers must not add to the result.
        if (!node1Category.equals(ModelElementAccess.getItemKind(node1).getCategory()) ||
            !node2Category.equals(ModelElementAccess.getItemKind(node2).getCategory())) {
            return Collections.EMPTY_SET;
        }
        // Relations are collected from node1's owner, not from either node itself.
        final Collection relations = ModelRuleHelper.collectRelatedElements(ModelElementAccess.getOwnerElement(node1), (EModelElement) null, true);
        final HashSet edges = new HashSet();
        for (Iterator iter = relations.iterator(); iter.hasNext();) {
            ConstraintViolation cv = (ConstraintViolation) iter.next();
            final Set candidates = cv.getItems();
            for (Iterator jter = candidates.iterator(); jter.hasNext();) {
                Metaclass candidate = (Metaclass) jter.next();
                final ItemKind candidateKind = candidate.getKind();
                if (ItemKindCategory.BEHAVIOR_FLOW.equals(candidateKind.getCategory())) {
                    // Behavior flows are not collected yet.
                }
            }
        }
        return edges;
    }

}
