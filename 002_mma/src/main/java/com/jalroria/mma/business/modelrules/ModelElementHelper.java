/*
 * Static helpers that connect EMF model elements to their Metaclass wrappers and check them
 * against the metamodel's association rules. Each lookup goes through the ActivationManager
 * singleton. When an element has no wrapper, several helpers retry with its owner until one is
 * found or the owner chain ends in null. findConstraintViolations is the core. It counts an
 * element's connected elements against each association end's bounds and returns ActivationTarget
 * records. collectRelatedElements, findViolations, isContainedIn, getAffectedElements and
 * getRelatedStates pass those records to the filters that pick candidate metaclasses. The
 * remaining helpers cover slot values, stereotypes, element descriptions and related-element
 * searches.
 */
package com.jalroria.mma.business.modelrules;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.ProfileLookup;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Has no fields, and every member is static, so all shared state comes from
 * ActivationManager.getInstance() and the plugin preference store.
 */
public class ModelElementHelper {

    /**
     * Unwraps the element through the data-layer helper before the lookup. The result is null when
     * the manager holds no kind for that element.
     */
    public static Metaclass getWrapper(EModelElement element) {
        EModelElement emfElement = com.jalroria.mma.data.modelaccess.ModelElementHelper.unwrapElement(element);
        return ActivationManager.getInstance().getKind(emfElement);
    }

    /**
     * Returns the found kind's public metaclass, or the kind itself when it has none. Returns
     * null, not a default, when the element has no kind.
     */
    public static Metaclass getOwnerWrapper(EModelElement element) {
        EModelElement emfElement = com.jalroria.mma.data.modelaccess.ModelElementHelper.unwrapElement(element);
        Metaclass item = ActivationManager.getInstance().getKind(emfElement);
        if (item == null) return null;
        return item.getPublicMetaclassOrSelf();
    }

    /**
     * Differs from getOwnerWrapper only in the miss case. An element without a kind gets the
     * UnknownItemKind for its raw item kind, so the result is never null from this path.
     */
    public static Metaclass getWrapperOrDefault(EModelElement element) {
        EModelElement emfElement = com.jalroria.mma.data.modelaccess.ModelElementHelper.unwrapElement(element);
        Metaclass item = ActivationManager.getInstance().getKind(emfElement);
        if (item == null) return getKindOf(emfElement);
        return item.getPublicMetaclassOrSelf();
    }

    /**
     * Unlike getWrapperOrDefault, a found kind is returned as is, not mapped to its public
     * metaclass. The fallback is built from the element as passed, not from the unwrapped element.
     */
    public static Metaclass getWrapperOrFallback(EModelElement element) {
        Metaclass item = getWrapper(element);
        if (item == null) return getKindOf(element);
        return item;
    }

    /**
     * Gathers the model elements the manager holds for each metaclass that
     * base.getMetaclassesOf(false) yields, merged into one set so each element appears once. A
     * null elementGroup short-circuits to an empty set before base is touched.
     */
    public static Set collectRelatedWrappers(MetaModel elementGroup, Metaclass base) {
        if (elementGroup == null) return new HashSet();
        Collection members = base.getMetaclassesOf(false);
        Set relateds = new HashSet();
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Metaclass element = (Metaclass) iter.next();
            Collection rels = ActivationManager.getInstance().getElementsOfKind(element);
            relateds.addAll(rels);
        }
        return relateds;
    }

    /**
     * Walks up the owner chain. It is true as soon as the element or any ancestor has a kind, and
     * false once getOwnerElement yields null.
     */
    public static boolean hasWrapper(EModelElement element) {
        if (element == null) return false;
        Metaclass metaClass = ActivationManager.getInstance().getKind(element);
        if (metaClass != null) return true;
        EModelElement owner = ModelElementAccess.getOwnerElement(element);
        return hasWrapper(owner);
    }

    /**
     * Returns the owner model of the nearest element in the owner chain that has a kind. It
     * returns null when the walk reaches a null owner without finding one.
     */
    public static MetaModel getWrapperType(EModelElement element) {
        if (element == null) return null;
        Metaclass metaClass = ActivationManager.getInstance().getKind(element);
        if (metaClass == null) {
            EModelElement owner = ModelElementAccess.getOwnerElement(element);
            return getWrapperType(owner);
        }
        return metaClass.getOwnerModel();
    }

    /**
     * Editability comes from the nearest wrapped element in the owner chain. Only that wrapper's
     * read-only flag is checked. An element with no wrapped ancestor is not editable.
     */
    public static boolean isEditable(EModelElement element) {
        if (element == null) return false;
        Metaclass item = getWrapper(element);
        if (item == null) {
            EModelElement owner = ModelElementAccess.getOwnerElement(element);
            return isEditable(owner);
        }
        if (item.isReadOnlyFlag()) return false;
        return true;
    }

    /**
     * Runs the check only when the element has both an activation and a kind. Otherwise it returns
     * false without checking. The checker runs synchronously through run().
     */
    public static boolean validate(EModelElement element) {
        if (element == null) return false;
        ActivationManager manager = ActivationManager.getInstance();
        ActivationTracker activation = manager.getActivationOf(element);
        Metaclass item = manager.getKind(element);
        if (activation == null) return false;
        if (item == null) return false;
        // The fifth argument is five times the element's reference count, for example 4 references
        // give 20. The fixed 1000 and the null are passed through unchanged.
        CheckerFactory.create(activation.getHandler(),
                element, item, 1000, ModelElementAccess.countReferences(element) * 5,
                null).run();
        return true;
    }

    /**
     * Returns the validator of the nearest element in the owner chain that has one, or null when
     * no ancestor has any.
     */
    public static MarkValidator getElementContext(EModelElement element) {
        MarkValidator context = ActivationManager.getInstance().getElementInfo(element);
        if (context == null) {
            if (ModelElementAccess.getOwnerElement(element) != null) {
                context = getElementContext(ModelElementAccess.getOwnerElement(element));
            }
        }
        return context;
    }

    /**
     * Reports a rule level only for a broken rule. The property's handle is returned when the
     * element's validator finds the mark for that property not satisfied. Otherwise the result is
     * null, and it is also null when the element lacks a validator or a kind, or the metaclass has
     * no property of that mark kind.
     */
    public static RuleLevel getMarkValue(EModelElement element, MarkKind kind) {
        MarkValidator context = ActivationManager.getInstance().getElementInfo(element);
        Metaclass item = ActivationManager.getInstance().getKind(element);
        if ((context != null) && (item != null)) {
            PropertyDefinition value = item.getPropertyByKind(kind);
            if (value == null) return null;
            if (!context.isMarkSatisfied(element, value)) return value.getHandle();
            return null;
        }
        else return null;
    }

    /**
     * Returns an empty set when the element is null or has no validator of its own, so ancestors
     * are not consulted. Otherwise it returns the forward-direction violation list for the
     * element's kind.
     */
    public static Collection collectRelatedElements(EModelElement element, EModelElement proposedChild, boolean element2Parent) {
        if (element == null) return new HashSet();
        if (ActivationManager.getInstance().getElementInfo(element) == null) return new HashSet();
        Metaclass base = ActivationManager.getInstance().getKind(element);
        return findConstraintViolations(element, base, proposedChild, element2Parent);
    }

    /**
     * Only a link with exactly two ends yields anything. Any other count returns an empty list.
     */
    public static List getCommonRelated(EModelElement link) {
        Collection ends = ModelElementAccess.getLinkedElements(link);
        List common = new ArrayList();
        if (ends.size() == 2) {
            Iterator itr = ends.iterator();
            EModelElement element1 = (EModelElement) itr.next();
            Set related1 = collectLinkedWrappers(element1);
            EModelElement element2 = (EModelElement) itr.next();
            Set related2 = collectLinkedWrappers(element2);
            // Keeps the metaclasses reachable from both ends. The link's nearest validator then
            // decides which of them may apply to the link itself.
            related1.retainAll(related2);
            for (Iterator iter = related1.iterator(); iter.hasNext();) {
                Metaclass item = (Metaclass) iter.next();
                if (getElementContext(link).isKindApplicable(link, item)) {
                    common.add(item);
                }
            }
            return common;
        }
        return common;
    }

    /**
     * Starts from the metaclasses that fit the element's owner. That is the owner's own wrapper
     * when it has one. Otherwise it is the kinds that the validator reached through the element's
     * association mark considers applicable, narrowed by filterByCompatible.
     */
    private static Set collectLinkedWrappers(EModelElement element) {
        EModelElement owner = ModelElementAccess.getOwnerElement(element);
        Set ownerWrappers = new HashSet();
        Metaclass ownerWrapper = getWrapper(owner);
        if (ownerWrapper == null) {
            MarkValidator elementContext = findElementContextOf(element);
            Set elementOwners = elementContext.findApplicableKinds(owner);
            ownerWrappers = filterByCompatible(elementContext, owner, elementOwners);
        }
        else {
            ownerWrappers.add(ownerWrapper);
        }
        // For every type of each owner metaclass, the property of the association-relation mark
        // kind is looked up. When its owner is a Metaclass, that metaclass's private metaclasses
        // are added.
        Set relatedWrappers = new HashSet();
        for (Iterator iter = ownerWrappers.iterator(); iter.hasNext();) {
            Metaclass item = (Metaclass) iter.next();
            Set constraints = ModelUtils.collectTypes(item);
            for (Iterator iter2 = constraints.iterator(); iter2.hasNext();) {
                Metaclass constraint = (Metaclass) iter2.next();
                PropertyDefinition markValue = constraint.getPropertyByKind(UmlMarkRegistry.associationRelation);
                if (markValue != null) {
                    Named owningItem = markValue.getOwner();
                    if (owningItem instanceof Metaclass) {
                        relatedWrappers.addAll(((Metaclass) owningItem).getPrivateMetaclasses());
                    }
                }
            }
        }
        return relatedWrappers;
    }

    /**
     * Follows the element's association-relation mark to another element and returns that
     * element's nearest validator. It returns null when the mark value is not a model element.
     */
    private static MarkValidator findElementContextOf(EModelElement element) {
        Object context = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.associationRelation);
        if (context instanceof EModelElement) {
            return getElementContext((EModelElement) context);
        }
        else return null;
    }

    /**
     * True only when three things hold. The anchor or an ancestor has a kind, the anchor itself
     * has a validator, and the anchor's own kind is among the wrapper's leaf metaclasses.
     */
    public static boolean isLinkedTo(EModelElement anchor, Metaclass wrapper) {
        if (hasWrapper(anchor)) {
            Metaclass anchorWrapper = ActivationManager.getInstance().getKind(anchor);
            MarkValidator nestedAgent = ActivationManager.getInstance().getElementInfo(anchor);
            if (nestedAgent != null) {
                List anchorLinks = wrapper.getLeafMetaclasses();
                if (anchorLinks.contains(anchorWrapper)) return true;
            }
        }
        return false;
    }

    /**
     * The check runs against the parent's owner, not against the parent. A member is kept when
     * that owner can hold the member's first compositor or one of its sub-metaclasses.
     */
    public static Set filterByCompatible(MarkValidator context, EModelElement parent, Set members) {
        EModelElement owner = ModelElementAccess.getOwnerElement(parent);
        Set related = new HashSet();
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Metaclass item = (Metaclass) iter.next();
            Set dependencies = item.getCompositors();
            if (dependencies.size() == 0) {
                // A member without compositors fits only at the top level, that is, when the
                // parent has no owner.
                if (owner == null) related.add(item);
            }
            else {
                // Only the children of the first dependency are checked.
                Iterator iterator = dependencies.iterator();
                if (iterator.hasNext()) {
                    Metaclass dependency = (Metaclass) iterator.next();
                    Collection depChildren = dependency.getMetaclassesOf(false);
                    for (Iterator iterator2 = depChildren.iterator(); iterator2.hasNext();) {
                        Metaclass depChild = (Metaclass) iterator2.next();
                        // One applicable sub-metaclass is enough. Repeated matches add the same
                        // member again, which the set ignores.
                        if (context.isKindApplicable(owner, depChild)) {
                            related.add(item);
                        }
                    }
                }
            }
        }
        return related;
    }

    /**
     * Computes violations with a null agent, so each end reports its full lower bound. The
     * metaclasses checked are the item's public metaclasses plus the item itself, unless the item
     * is realizing or private.
     */
    public static List findViolations(MarkValidator context, Metaclass item) {
        Set viewItems = new HashSet();
        List constraints = new ArrayList();
        Set allRelevants = item.getPublicMetaclasses();
        // Which metaclass counts as first depends on the iteration order of the set that
        // getPublicMetaclasses returns.
        if (!item.isRealizingFlag() && !item.isPrivate()) allRelevants.add(item);
        boolean isFirst = true;
        for (Iterator iter = allRelevants.iterator(); iter.hasNext();) {
            Metaclass relevant = (Metaclass) iter.next();
            Collection cons = findConstraintViolations(null, relevant, null, true);
            // The first metaclass's records seed both the comparison set and the result. Every
            // later metaclass only removes records from that result.
            if (isFirst) {
                viewItems.addAll(cons);
                constraints.addAll(cons);
                isFirst = false;
            }
            else {
                for (Iterator iter2 = viewItems.iterator(); iter2.hasNext();) {
                    ActivationTarget m1 = (ActivationTarget) iter2.next();
                    boolean hasMissingCount = true;
                    // A seed record with depth 0 is always kept. A deeper one is dropped unless
                    // the current metaclass has a record with depth greater than zero for the same
                    // target class. For example, seeds A (depth 1, class X) and B (depth 0),
                    // checked against a later result with only class Y at depth 1, leave just B.
                    if (m1.getDepth() == 0) hasMissingCount = false;
                    for (Iterator iter3 = cons.iterator(); iter3.hasNext();) {
                        ActivationTarget m2 = (ActivationTarget) iter3.next();
                        if (m2.getDepth() > 0) {
                            if (m1.getTargetClass().equals(m2.getTargetClass())) hasMissingCount = false;
                        }
                    }
                    if (hasMissingCount) {
                        constraints.remove(m1);
                    }
                }
            }
        }
        return constraints;
    }

    /**
     * Builds one ActivationTarget for each association end whose count of connected elements
     * falls outside its bounds. element2Parent selects the forward ends and associated elements;
     * otherwise the reverse ends and linked elements are used. A null agent counts nothing, so
     * every end reports its full lower bound as missing.
     */
    public static List findConstraintViolations(EModelElement agent, Metaclass item, EModelElement proposedElement, boolean element2Parent) {
        if (item == null) return new ArrayList();
        Set receiveds;
        if (agent == null) {
            receiveds = new HashSet();
        }
        else {
            if (element2Parent) {
                // Forward direction counts the agent's related elements. Reverse direction counts
                // its owned elements. With a null agent the count set stays empty.
                receiveds = ModelElementAccess.getRelatedElements(agent, Boolean.valueOf(true));
            }
            else {
                receiveds = ModelElementAccess.getOwnedElements(agent);
            }
        }
        // The proposed element is not counted toward any end, so an end is judged as if that
        // element were absent.
        receiveds.remove(proposedElement);
        List ends;
        if (element2Parent) {
            ends = item.getOwnedParts();
        }
        else {
            ends = item.getSharedParts();
        }
        // drives maps each end to the number of counted elements that match the end's child
        // metaclass.
        List entities = new ArrayList(ends);
        List unfulfilled = new ArrayList();
        Map drives = new HashMap();
        for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
            ItemLink entity = (ItemLink) iterator.next();
            int drive = 0;
            for (Iterator iterator2 = receiveds.iterator(); iterator2.hasNext();) {
                EModelElement received = (EModelElement) iterator2.next();
                // A received element counts through the validator when it is a Model whose kind
                // belongs to a different metamodel than the item's. Any other received element
                // counts through isLinkedTo.
                if (isModelOfType(received, item.getOwnerModel())) {
                    // The validator is looked up for the agent, not for the received element, so
                    // all received elements are judged by the agent's validator.
                    MarkValidator receivedAgent = ActivationManager.getInstance().getElementInfo(
                            agent);
                    if (receivedAgent != null) {
                        if (receivedAgent.isKindApplicable(received, entity.getChild())) {
                            drive = drive + 1;
                        }
                    }
                }
                else {
                    if (isLinkedTo(received, entity.getChild())) drive = drive + 1;
                }
            }
            drives.put(entity, Integer.valueOf(drive));
        }
        // dependentEntities records the constraint built for each end. entitiesOfEnds records each
        // end's sibling ends in the same group, or an empty set for an ungrouped end.
        Map dependentEntities = new HashMap();
        Map entitiesOfEnds = new HashMap();
        for (Iterator iter = entities.iterator(); iter.hasNext();) {
            ItemLink entity = (ItemLink) iter.next();
            // Ends in a group act as alternatives. An end is checked only while no sibling has any
            // match. For example, in group {A, B}, one element matching B means A produces no
            // record.
            boolean isDependent = true;
            RelationGroup group = entity.getGroup();
            if (group != null) {
                Set entityEntities = new HashSet(group.getRelations());
                entityEntities.remove(entity);
                entitiesOfEnds.put(entity, entityEntities);
                for (Iterator iterator1 = entityEntities.iterator(); iterator1.hasNext();) {
                    ItemLink entityEntity = (ItemLink) iterator1.next();
                    int driven = ((Integer) drives.get(entityEntity)).intValue();
                    if (driven > 0) isDependent = false;
                }
            }
            else {
                entitiesOfEnds.put(entity, new HashSet());
            }
            if (isDependent) {
                int driven = ((Integer) drives.get(entity)).intValue();
                Metaclass target = entity.getChild();
                int lowerBound = entity.getLowerBound();
                int upperBound = entity.getUpperBound();
                // Both values are measured from the match count. For example, bounds 1..1 with 0
                // matches give missing 1, described as "Exactly 1 … must be added". Bounds 0..2
                // with 3 matches give missing -3 and extra -1, described as "1 … more than
                // expected already exist".
                int missingCount = lowerBound - driven;
                int extra = upperBound - driven;
                String description = "";
                if (missingCount > 0) {
                    if (lowerBound == upperBound) {
                        description = "Exactly " + String.valueOf(missingCount) + " " + target.getName() + " must be added";
                    }
                    else {
                        description = "At least " + String.valueOf(missingCount) + " " + target.getName() + " must be added";
                    }
                }
                else if (extra < 0) {
                    description = String.valueOf(driven - upperBound) + " " + target.getName() + " more than expected already exist";
                }
                Metaclass anchor = getWrapper(agent);
                ActivationTarget constraint = new ActivationTarget(anchor, entity, description, missingCount, extra);
                // A record is kept and remembered for its end only when ActivationTarget does not
                // report it empty. An end within bounds therefore may leave no entry.
                if (!constraint.isEmpty()) {
                    unfulfilled.add(constraint);
                    dependentEntities.put(entity, constraint);
                }
            }
        }
        // Runs only after all records exist, so each kept record can be linked to its siblings'
        // records. A sibling without a record yields null from the map, and that null is what gets
        // passed.
        for (Iterator iter = entities.iterator(); iter.hasNext();) {
            ItemLink entity = (ItemLink) iter.next();
            Set entityEntities = (Set) entitiesOfEnds.get(entity);
            for (Iterator iter1 = entityEntities.iterator(); iter1.hasNext();) {
                ItemLink entityEntity = (ItemLink) iter1.next();
                ActivationTarget constraint = (ActivationTarget) dependentEntities.get(entity);
                if (constraint != null) {
                    ActivationTarget m2 = (ActivationTarget) dependentEntities.get(entityEntity);
                    constraint.addDependent(m2);
                }
            }
        }
        return unfulfilled;
    }

    /**
     * True only for an element of the MODEL item kind that has a kind whose owner model differs
     * from elementType. A Model from the same metamodel, or one without a kind, gives false.
     */
    private static boolean isModelOfType(EModelElement element, MetaModel elementType) {
        ItemKind kind = ModelElementAccess.getItemKind(element);
        if (!UmlItemKinds.MODEL.equals(kind)) return false;
        Metaclass anchorWrapper = ActivationManager.getInstance().getKind(element);
        if (anchorWrapper == null) return false;
        if (anchorWrapper.getOwnerModel().equals(elementType)) return false;
        return true;
    }

    /**
     * Candidates come from the forward violations of the element's effective owner, filtered by
     * what the element may hold. They are computed before the null-kind check, which then returns
     * an empty set.
     */
    public static Set getAffectedElements(EModelElement element) {
        EModelElement container = com.jalroria.mma.data.modelaccess.ModelElementHelper.getEffectiveOwner(element);
        Set childs = collectAllowedWrappers(element, collectRelatedElements(container, null, true));
        Set affecteds = new HashSet();
        Metaclass base = ActivationManager.getInstance().getKind(element);
        if (base == null) return affecteds;
        // A read-only kind takes every candidate. Any other kind keeps only candidates that also
        // appear in its own reverse-direction violations, have a valid custom name and lack the
        // public flag.
        if (!base.isReadOnlyFlag()) {
            Set parents = collectAllowedWrappers(element, collectRelatedElements(element, null, false));
            for (Iterator iter = childs.iterator(); iter.hasNext();) {
                Metaclass child = (Metaclass) iter.next();
                if (parents.contains(child)) {
                    if (child.hasValidCustomName()) {
                        if (!child.isPublicFlag()) affecteds.add(child);
                    }
                }
            }
        }
        else {
            affecteds.addAll(childs);
        }
        return affecteds;
    }

    /**
     * Returns an empty set for elements without a kind or with a read-only kind. A non-leaf kind
     * draws candidates from its own reverse-direction violations.
     */
    public static Set getRelatedStates(EModelElement element) {
        Metaclass metaClass = ActivationManager.getInstance().getKind(element);
        if (metaClass == null) return Collections.emptySet();
        if (metaClass.isReadOnlyFlag()) return Collections.emptySet();
        if (!ItemKind.isLeaf(metaClass.getItemKind())) {
            Set childs = collectAllowedWrappers(element, collectRelatedElements(element, null, false));
            Set valids = new HashSet();
            for (Iterator iter = childs.iterator(); iter.hasNext();) {
                Metaclass child = (Metaclass) iter.next();
                if (child.hasValidCustomName()) {
                    if (!child.isPublicFlag()) valids.add(child);
                }
            }
            return valids;
        }
        Set affecteds = new HashSet();
        // A leaf element draws candidates from the element its root-element mark points to. It
        // gets an empty set when that mark is not a model element.
        Object behaviorCandidate = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.rootElementRelation);
        if (!(behaviorCandidate instanceof EModelElement)) return affecteds;
        EModelElement machine = (EModelElement) behaviorCandidate;
        EModelElement holder = machine;
        Set childs = collectAllowedWrappers(element, collectRelatedElements(holder, null, true));
        for (Iterator iter = childs.iterator(); iter.hasNext();) {
            Metaclass child = (Metaclass) iter.next();
            if (child.hasValidCustomName()) {
                if (!child.isPublicFlag()) affecteds.add(child);
            }
        }
        ItemKind machineKind = ModelElementAccess.getItemKind(machine);
        // The region states are added only when the root element is a state machine. Any other
        // root keeps just the forward candidates.
        if (!UmlItemKinds.isStateMachine(machineKind)) return affecteds;
        collectRegionStates(affecteds, element, machine);
        return affecteds;
    }

    /**
     * Takes the machine's own violations with full lower bounds. For every region candidate it
     * takes that region's violations and adds the allowed candidates that have a valid custom name
     * and lack the public flag.
     */
    private static void collectRegionStates(Set affecteds, EModelElement element, EModelElement machine) {
        Metaclass item = ActivationManager.getInstance().getKind(machine);
        MarkValidator context = ActivationManager.getInstance().getElementInfo(machine);
        List sectors = findViolations(context, item);
        for (Iterator iter = sectors.iterator(); iter.hasNext();) {
            ActivationTarget con = (ActivationTarget) iter.next();
            Set members = con.getCandidates();
            for (Iterator iter2 = members.iterator(); iter2.hasNext();) {
                Metaclass member = (Metaclass) iter2.next();
                if (UmlItemKinds.REGION.equals(member.getItemKind())) {
                    List states = findViolations(context, member);
                    Set ss = collectAllowedWrappers(element, states);
                    for (Iterator iter3 = ss.iterator(); iter3.hasNext();) {
                        Metaclass m = (Metaclass) iter3.next();
                        if (m.hasValidCustomName()) {
                            if (!m.isPublicFlag()) affecteds.add(m);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records with a level above zero contribute. Their candidate metaclasses pass when
     * isAllowedKind accepts them for the element.
     */
    private static Set collectAllowedWrappers(EModelElement element, Collection consList) {
        Set wrappers = new HashSet();
        for (Iterator iter = consList.iterator(); iter.hasNext();) {
            ActivationTarget con = (ActivationTarget) iter.next();
            if (con.getLevel() > 0) {
                Set members = con.getCandidates();
                for (Iterator iter2 = members.iterator(); iter2.hasNext();) {
                    Metaclass target = (Metaclass) iter2.next();
                    if (isAllowedKind(element, target)) wrappers.add(target);
                }
            }
        }
        return wrappers;
    }

    /**
     * A private wrapper is never allowed. A leaf element accepts only behavior-node targets. Other
     * elements accept packagers, classifiers and instance specifications.
     */
    private static boolean isAllowedKind(EModelElement element, Metaclass wrapper) {
        if (!wrapper.isPrivate()) {
            ItemKind targetKind = wrapper.getItemKind();
            ItemKind elementKind = ModelElementAccess.getItemKind(element);
            if (ItemKind.isLeaf(elementKind)) {
                if (ItemKindCategory.BEHAVIOR_NODE.equals(targetKind.getCategory())) return true;
                return false;
            }
            switch (targetKind.getCategory()) {
            case PACKAGER:
                return true;
            case CLASSIFIER:
                return true;
            default:
                if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(targetKind)) return true;
                return false;
            }
        }
        return false;
    }

    /**
     * The value is replaced only for an instance-value property of a slot that carries the SOME,
     * INSTANCE or ANY keyword. It becomes the defining feature's default value. In every other
     * case, including a defining feature that is not a model element, the value comes back
     * unchanged.
     */
    public static Object resolveSlotValue(PropertyDefinition pro, ItemProperties data, Object value) {
        if (UmlItemKinds.SLOT.equals(pro.getMetaclass().getItemKind())) {
            if (UmlMarkRegistry.instanceValueMark.equals(pro.getMarkKind())) {
                if (pro.hasKind(Keyword.SOME) || pro.hasKind(Keyword.INSTANCE) || pro.hasKind(Keyword.ANY)) {
                    Object model = data.getValue(UmlMarkRegistry.definingFeatureProperty);
                    if (model instanceof EModelElement) value = ModelElementAccess.getMarkValue((EModelElement) model, UmlMarkRegistry.defaultValueMark);
                }
            }
        }
        return value;
    }

    /**
     * Reference, group and name marks are answered first; any other mark is read from the element.
     */
    public static Object getMark(EModelElement element, MarkKind func) {
        if (Metaclass.METACLASS_KIND.equals(func)) {
            return getWrapper(element);
        }
        if (MetaModel.METAMODEL_KIND.equals(func)) {
            Metaclass metaClass = getWrapper(element);
            // A metamodel request on an element without a wrapper returns the empty string, not
            // null.
            if (metaClass == null) return "";
            return metaClass.getOwnerModel();
        }
        if (UmlMarkRegistry.nameProperty.equals(func)) {
            Object value = ModelElementAccess.getMarkValue(element, func);
            // An unset name falls back to the display name, but only for unresolved proxies.
            if ((value == null) && (ModelElementAccess.isUnresolvedProxy(element))) {
                return com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(element);
            }
            else return value;
        }
        return ModelElementAccess.getMarkValue(element, func);
    }

    /**
     * True at once when the property is unique. For a slot's instance-value property, the answer
     * is the defining feature's ordered mark as a boolean. Any other case gives false.
     */
    public static boolean isSlotDerived(PropertyDefinition property, ItemProperties content) {
        if (property.isUnique()) return true;
        if (UmlItemKinds.SLOT.equals(property.getMetaclass().getItemKind())) {
            if (UmlMarkRegistry.instanceValueMark.equals(property.getMarkKind())) {
                Object model = content.getValue(UmlMarkRegistry.definingFeatureProperty);
                if (model instanceof EModelElement) {
                    Object value = ModelElementAccess.getMarkValue((EModelElement) model, UmlMarkRegistry.orderedProperty);
                    return ModelElementAccess.toBoolean(value);
                }
                else return false;
            }
        }
        return false;
    }

    /**
     * True at once when the property is read-only. For a slot's instance-value property, the
     * answer is the defining feature's unique mark as a boolean. Any other case gives false.
     */
    public static boolean isSlotUnique(PropertyDefinition property, ItemProperties content) {
        if (property.isReadOnly()) return true;
        if (UmlItemKinds.SLOT.equals(property.getMetaclass().getItemKind())) {
            if (UmlMarkRegistry.instanceValueMark.equals(property.getMarkKind())) {
                Object model = content.getValue(UmlMarkRegistry.definingFeatureProperty);
                if (model instanceof EModelElement) {
                    Object value = ModelElementAccess.getMarkValue((EModelElement) model, UmlMarkRegistry.uniqueProperty);
                    return ModelElementAccess.toBoolean(value);
                }
                else return false;
            }
        }
        return false;
    }

    /**
     * Only a slot's instance-value property with a defining feature reads the feature's upper
     * mark. Every other case returns the property's own upper bound.
     */
    public static int getSlotUpperBound(PropertyDefinition property, ItemProperties content) {
        if (UmlItemKinds.SLOT.equals(property.getMetaclass().getItemKind())) {
            if (UmlMarkRegistry.instanceValueMark.equals(property.getMarkKind())) {
                Object model = content.getValue(UmlMarkRegistry.definingFeatureProperty);
                if (model instanceof EModelElement) {
                    Object value = ModelElementAccess.getMarkValue((EModelElement) model, UmlMarkRegistry.upperProperty);
                    String s = ModelElementAccess.toDisplayString(value);
                    int i;
                    // "*" or an unparsable bound is treated as unbounded (10000)
                    if ("*".equals(s)) i = 10000;
                    else {
                        try {
                            i = Integer.parseInt(s);
                        }
                        catch (NumberFormatException e) {
                            i = 10000;
                        }
                    }
                    // The feature bound is clamped to the property's bound. For example, "3"
                    // against 5 gives 3, and "*" (10000) against 5 gives 5.
                    if (i > property.getUpperBound()) return property.getUpperBound();
                    return i;
                }
                else return property.getUpperBound();
            }
        }
        return property.getUpperBound();
    }

    /**
     * For the defining-feature mark, the name is searched among the properties related to the
     * parent's classifier. The first property whose display name equals the value is returned, or
     * null when none matches.
     */
    public static Object findPropertyByName(ElementContext mc, MarkKind func, String value) {
        if (UmlMarkRegistry.definingFeatureProperty.equals(func)) {
            EModelElement owner = (EModelElement) mc.getParentMarkValue(UmlMarkRegistry.classifierRelation);
            Set properties = ModelElementAccess.getRelatedElements(owner, Boolean.valueOf(true));
            for (Iterator iter = properties.iterator(); iter.hasNext();) {
                EModelElement prop = (EModelElement) iter.next();
                ItemKind kind = ModelElementAccess.getItemKind(prop);
                if (UmlItemKinds.isProperty(kind)) {
                    String name = com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(prop);
                    if (name.equals(value)) return prop;
                }
            }
            return null;
        }
        // Enumeration marks are parsed from the text. Any other mark gets the text back unchanged.
        if (MarkType.ENUMERATION.equals(func.getType())) {
            return ModelElementAccess.parseMarkValue(func, value);
        }
        return value;
    }

    /**
     * The order of checks matters. A handle that counts as a valid value kind is editable even
     * when the mark kind is read-only or write-once. A literal property stays editable only while
     * its nearest validator finds the mark unsatisfied.
     */
    public static boolean isMarkEditable(EModelElement agent, PropertyDefinition property) {
        if (property == null) return false;
        if (isValidValueKind(property.getHandle())) return true;
        MarkKind func = property.getMarkKind();
        if (func.isReadOnly()) return false;
        if (func.isWriteOnce()) return false;
        if (!property.isLiteral()) return true;
        MarkValidator context = getElementContext(agent);
        return !context.isMarkSatisfied(agent, property);
    }

    /**
     * With the force_valid_values preference on, only RECOMMENDATION and INFO count. With it off,
     * every level except KEY counts, and so does null.
     */
    public static boolean isValidValueKind(RuleLevel valueKind) {
        if (MetaModelAgentPlugin.getInstance().getPreferenceStore().getBoolean("com.jalroria.mma.force_valid_values")) return (RuleLevel.RECOMMENDATION.equals(valueKind)) || (RuleLevel.INFO.equals(valueKind));
        else return !RuleLevel.KEY.equals(valueKind);
    }

    /**
     * Returns an empty set when viewItems is null or no validator is found. Each record with a
     * level above zero contributes the leaf metaclasses of its target class, mapped to their
     * public metaclass. Interface-flagged leaves are skipped, and so are root-flagged leaves when
     * flatViews is set.
     */
    public static Set collectEligible(Collection viewItems, EModelElement element, boolean flatViews) {
        Set eligibles = new HashSet();
        Metaclass destinationWrapper = ActivationManager.getInstance().getKind(element);
        MarkValidator context = ActivationManager.getInstance().findElementInfo(element);
        if ((viewItems == null) || (context == null)) return eligibles;
        for (Iterator itr = viewItems.iterator(); itr.hasNext();) {
            ActivationTarget missing = (ActivationTarget) itr.next();
            if (missing.getLevel() > 0) {
                for (Iterator iter2 = missing.getTargetClass().getLeafMetaclasses().iterator(); iter2.hasNext();) {
                    Metaclass member = (Metaclass) iter2.next();
                    if (!member.isInterfaceFlag()) {
                        if ((!flatViews) || (!member.isRootFlag())) {
                            Metaclass part = member.getPublicMetaclassOrSelf();
                            // An element without a kind takes any metaclass its validator deems
                            // applicable. Other metaclasses must pass isCompatibleWith, and the
                            // element's own public metaclass is excluded.
                            if ((destinationWrapper == null) && context.isKindApplicable(element, part)) {
                                eligibles.add(part);
                                continue;
                            }
                            if (isCompatibleWith(part, element)) {
                                if ((destinationWrapper == null) || !part.equals(destinationWrapper.getPublicMetaclassOrSelf())) eligibles.add(part);
                            }
                        }
                    }
                }
            }
        }
        return eligibles;
    }

    /**
     * Item kinds must be compatible first. When the item's kind has a controlling mark kind, the
     * element's validator must also find the item's property of that kind satisfied.
     */
    public static boolean isCompatibleWith(Metaclass item, EModelElement element) {
        ItemKind destKind = ModelElementAccess.getItemKind(element);
        if (UmlItemKinds.isCompatible(item.getItemKind(), destKind)) {
            MarkKind obligatoryKey = item.getItemKind().getControllingMarkKind();
            if (obligatoryKey == null) return true;
            else {
                MarkValidator nestedAgent = ActivationManager.getInstance().findElementInfo(
                        element);
                PropertyDefinition obliger = item.getPropertyByKind(obligatoryKey);
                return nestedAgent.isMarkSatisfied(element, obliger);
            }
        }
        else return false;
    }

    /**
     * An element without a display name is described by its target element. For example, an
     * unnamed element without a wrapper whose target is "Bar" gives its kind label followed by "
     * to 'Bar'". A named "Order" whose wrapper is called "Entity" gives "Entity 'Order'".
     */
    public static String describeElement(EModelElement element) {
        String elementName = com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(element);
        String desc;
        if ("".equals(elementName)) {
            EModelElement linked = com.jalroria.mma.data.modelaccess.ModelElementHelper.getTargetElement(element);
            String linkedName = com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(linked);
            desc = " to '" + linkedName + "'";
        }
        else {
            desc = " '" + elementName + "'";
        }
        Metaclass item = getWrapper(element);
        if (item == null) {
            return ModelElementAccess.getItemKind(element).getLabel() + desc;
        }
        else {
            return item.getName() + desc;
        }
    }

    /**
     * The load handling (registering the resource, the activation prompt or the shallow check) is
     * business.rules.ModelHelper's, as the model load task and api.ActivationUtilities run it.
     */
    public static void modelLoaded(EModelElement root, URI path) {
        ModelHelper.modelLoaded(root, path);
    }

    /**
     * Picks one of two preference keys, the library one when libroot is true.
     */
    static String getActivationKey(boolean libroot) {
        if (libroot) return "com.jalroria.mma.open_library_activation";
        return "com.jalroria.mma.open_activation";
    }

    /**
     * The editing domain comes from the root element of the owner model's accessor when one
     * exists. Otherwise it comes from the wrapper's own element. With no domain the list is empty.
     */
    public static List getStereotypes(Metaclass wrapper) {
        TransactionalEditingDomain domain;
        if (ActivationManager.getAccessor(ModelUtils.toOwnerModel(wrapper)) == null) {
            domain = ModelElementAccess.getEditingDomain(wrapper.getElement());
        }
        else {
            domain = ModelElementAccess.getEditingDomain(
                    ActivationManager.getAccessor(ModelUtils.toOwnerModel(wrapper)).getRootElement());
        }
        if (domain == null) return new ArrayList();
        // A realizing wrapper gets only the stereotypes common to all its public metaclasses. With
        // no public metaclasses it gets an empty list.
        if (wrapper.isRealizingFlag()) {
            List stereotypes = null;
            boolean isFirst = true;

            for (Iterator iter = wrapper.getPublicMetaclasses().iterator(); iter.hasNext();) {
                Metaclass child = (Metaclass) iter.next();
                if (isFirst) {
                    stereotypes = collectStereotypes(domain, child);
                    isFirst = false;
                }
                else {
                    stereotypes.retainAll(collectStereotypes(domain, child));
                }
            }

            if (stereotypes == null) return new ArrayList();
            return stereotypes;
        }
        else return collectStereotypes(domain, wrapper);
    }

    /**
     * Reads stereotypes only from a stereotypes property whose handle is KEY. Its default value is
     * split on commas and each name is trimmed, so "A, B" looks up "A" and "B". Names that
     * ProfileLookup cannot resolve are skipped.
     */
    private static List collectStereotypes(TransactionalEditingDomain domain, Metaclass wrapper) {
        List stereotypes = new ArrayList();
        PropertyDefinition stereotypeNames = wrapper.getPropertyByKind(UmlMarkRegistry.stereotypesProperty);
        if (stereotypeNames != null) {
            if (RuleLevel.KEY.equals(stereotypeNames.getHandle())) {
                List stereotypeList = Arrays.asList(stereotypeNames.getDefaultValue().split(","));
                for (Iterator iter = stereotypeList.iterator(); iter.hasNext();) {
                    String stereotypeName = (String) iter.next();
                    Stereotype st = ProfileLookup.getStereotype(wrapper, domain, stereotypeName.trim());
                    if (st != null) stereotypes.add(st);
                }
                return stereotypes;
            }
            else return stereotypes;
        }
        else return stereotypes;
    }

    /**
     * Takes the candidates of records with a level above zero that are not private, not
     * public-flagged and not interfaces, and that have a valid custom name.
     */
    public static Set collectEditableTargets(Collection viewItems) {
        Set editables = new HashSet();
        for (Iterator iter = viewItems.iterator(); iter.hasNext();) {
            ActivationTarget missing = (ActivationTarget) iter.next();
            if (missing.getLevel() > 0) {
                for (Iterator iter2 = missing.getCandidates().iterator(); iter2.hasNext();) {
                    Metaclass target = (Metaclass) iter2.next();
                    if (!target.isPrivate()) {
                        if (!target.isPublicFlag()) {
                            if (!target.isInterfaceFlag()) {
                                if (target.hasValidCustomName()) editables.add(target);
                            }
                        }
                    }
                }
            }
        }
        return editables;
    }

    /**
     * Single element, single metaclass, with the direction chosen by the caller.
     */
    public static List findRelatedFor(EModelElement wrapper, Metaclass part, boolean element2Parent) {
        Set items = Collections.singleton(wrapper);
        Set parts = Collections.singleton(part);
        return findRelatedAcross(items, parts, element2Parent);
    }

    /**
     * Many elements and one metaclass, always in the reverse direction.
     */
    public static List findRelatedAll(Set views, Metaclass part) {
        Set parts = Collections.singleton(part);
        return findRelatedAcross(views, parts, false);
    }

    public static List findRelatedForSet(EModelElement wrapper, Set parts, boolean element2Parent) {
        Set items = Collections.singleton(wrapper);
        return findRelatedAcross(items, parts, element2Parent);
    }

    /**
     * Each requested metaclass is widened with its public metaclasses before the search. The
     * result set drops duplicate elements, so the order of the returned list is not fixed.
     */
    public static List findRelatedAcross(Set items, Set parts, boolean element2Parent) {
        Set results = new HashSet();
        Set allFestures = new HashSet();
        for (Iterator it2 = parts.iterator(); it2.hasNext();) {
            Metaclass part = (Metaclass) it2.next();
            allFestures.addAll(part.getPublicMetaclasses());
            allFestures.add(part);
        }
        for (Iterator it = items.iterator(); it.hasNext();) {
            EModelElement element = (EModelElement) it.next();
            results.addAll(collectConnected(element, allFestures, element2Parent));
        }
        return new ArrayList(results);
    }

    /**
     * Lists the elements held for each metaclass and for each of its public metaclasses. The list
     * is not deduplicated.
     */
    public static List collectMarks(Set parts) {
        List marks = new ArrayList();
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Metaclass part = (Metaclass) it.next();
            Collection related = ActivationManager.getInstance().getElementsOfKind(part);
            marks.addAll(related);
            Set support = part.getPublicMetaclasses();
            for (Iterator it2 = support.iterator(); it2.hasNext();) {
                Metaclass part2 = (Metaclass) it2.next();
                Collection marks2 = ActivationManager.getInstance().getElementsOfKind(part2);
                marks.addAll(marks2);
            }
        }
        return marks;
    }

    /**
     * With a null agent, every element held for any of the metaclasses is returned, without
     * looking at connections.
     */
    private static List collectConnected(EModelElement agent, Set allFestures, boolean element2Parent) {
        List marks = new ArrayList();
        if (agent == null) {
            for (Iterator it = allFestures.iterator(); it.hasNext();) {
                Metaclass feat = (Metaclass) it.next();
                Collection marks2 = ActivationManager.getInstance().getElementsOfKind(feat);
                marks.addAll(marks2);
            }
            return marks;
        }

        boolean hasLinksToParent = false;
        boolean hasChildLinks = false;

        for (Iterator it = allFestures.iterator(); it.hasNext();) {
            Metaclass part = (Metaclass) it.next();
            // Bidirected-connection kinds are found among the elements referencing the agent.
            // Every other kind is found among the agent's imported elements in the given
            // direction.
            if (UmlItemKinds.isBidirectedConnection(part.getItemKind())) {
                hasLinksToParent = true;
            }
            else {
                hasChildLinks = true;
            }
        }

        Set defs = new HashSet();

        if (hasChildLinks) {
            defs = ModelElementAccess.getImportedElements(agent, element2Parent);
        }

        if (hasLinksToParent) {
            for (Iterator it = ModelElementAccess.getReferencingElements(agent).iterator(); it.hasNext();) {
                EModelElement link = (EModelElement) it.next();
                if (UmlItemKinds.isBidirectedConnection(ModelElementAccess.getItemKind(link))) {
                    defs.add(link);
                }
            }
        }

        // A connected element is kept when its wrapper, or its unknown-kind fallback, is one of
        // the requested metaclasses.
        for (Iterator it = defs.iterator(); it.hasNext();) {
            EModelElement mark = (EModelElement) it.next();
            Metaclass wrapper = getWrapperOrFallback(mark);
            if (allFestures.contains(wrapper)) marks.add(mark);
        }

        return marks;
    }

    /**
     * Activity partitions defer to their owner, so nested partitions are skipped until a
     * non-partition owner decides. Other elements are contained when any forward-direction record
     * lists the wrapper as a candidate.
     */
    public static boolean isContainedIn(EModelElement element, Metaclass wrapper) {
        if (UmlItemKinds.ACTIVITY_PARTITION.equals(ModelElementAccess.getItemKind(element))) {
            EModelElement owner = ModelElementAccess.getOwnerElement(element);
            if (isContainedIn(owner, wrapper)) return true;
            else return false;
        }
        Collection sources = collectRelatedElements(element, null, true);
        for (Iterator iter = sources.iterator(); iter.hasNext();) {
            ActivationTarget violation = (ActivationTarget) iter.next();
            if (violation.getCandidates().contains(wrapper)) return true;
        }
        return false;
    }

    /**
     * Matches are gathered first and deactivated afterwards, so no deactivation runs while the
     * manager's collection is being iterated. An activation matches when isAncestorOrSelf holds
     * for the element and the activation's element.
     */
    public static void deactivateAll(EModelElement element) {
        Set deactivateds = new HashSet();
        Collection activations = ActivationManager.getInstance().getAllActivations();
        for (Iterator iter = activations.iterator(); iter.hasNext();) {
            ActivationTracker activation = (ActivationTracker) iter.next();
            if (com.jalroria.mma.data.modelaccess.ModelElementHelper.isAncestorOrSelf(element, activation.getElement())) deactivateds.add(activation);
        }
        for (Iterator iter2 = deactivateds.iterator(); iter2.hasNext();) {
            ActivationTracker act = (ActivationTracker) iter2.next();
            ActivationManager.getInstance().deactivateActivation(act);
        }
    }

    /**
     * Builds the fallback kind from the element's raw item kind alone.
     */
    public static UnknownItemKind getKindOf(EModelElement element) {
        ItemKind elementKind = ModelElementAccess.getItemKind(element);
        return UnknownItemKind.forKind(elementKind);
    }

    /**
     * Maps the non-forward related elements of each given element to their wrapper or default
     * kind. UNHANDLED kinds are skipped, and the set keeps each kind once.
     */
    public static Set toWrappers(Set elements) {
        Set related = new HashSet();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            EModelElement parent = (EModelElement) iter.next();
            Collection children = ModelElementAccess.getRelatedElements(parent, false);
            for (Iterator iter2 = children.iterator(); iter2.hasNext();) {
                EModelElement child = (EModelElement) iter2.next();
                Metaclass defaultWrapper = getWrapperOrDefault(child);
                if (!UnknownItemKind.UNHANDLED.equals(defaultWrapper)) {
                    related.add(getWrapperOrDefault(child));
                }
            }
        }
        return related;
    }

}
