/*
 * Static helpers that prepare element collections for the report: grouping by metaclass or parent
 * kind, filtering out diagrams, relations and irrelevant elements, pruning elements nested under
 * others, resolving single-mark reference items, and sorting with the comparator chosen by a
 * SortOrder. None of the methods modify their input collections except sortByKind and sortByName,
 * which sort the given list in place. The shared excludedKinds set is filled once in a static
 * block and only read afterwards by filterVisible.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementUtils {

    /**
     * Kinds that filterVisible never lets through: every diagram and relation kind plus the
     * generic ITEM and UNHANDLED_ITEM kinds.
     */
    private static final Set excludedKinds = new HashSet();

    static {
        excludedKinds.addAll(ItemKind.getAllItemKinds(ItemKindCategory.DIAGRAM));
        excludedKinds.addAll(ItemKind.getAllItemKinds(ItemKindCategory.RELATION));
        excludedKinds.add(ItemKind.UNHANDLED_ITEM);
        excludedKinds.add(ItemKind.ITEM);
    }

    /**
     * Produces one list with the elements of each metaclass kept together; diagrams are dropped by
     * groupElementsByKind. Group order follows the HashMap key order, so only the order inside one
     * group, which is the input order, is predictable.
     */
    static List flattenGroupedByKind(Collection elements) {
        Map<Metaclass, List<EModelElement>> groups = groupElementsByKind(elements);
        List<Metaclass> kinds = new ArrayList<Metaclass>();
        kinds.addAll(groups.keySet());
        List flat = Collections.synchronizedList(new ArrayList());
        for (Metaclass kind : kinds) {
            for (EModelElement kindElement : groups.get(kind)) {
                flat.add(kindElement);
            }
        }
        return flat;
    }

    private static Map groupElementsByKind(Collection elements) {
        // Elements whose kind lookup yields null still group together, because HashMap accepts a
        // null key.
        Map grouped = new HashMap();
        for (Object candidate : elements) {
            EModelElement element = (EModelElement) candidate;
            if (ToolAccessRegistry.getDiagramAccess().isDiagram(element))
                continue;
            Metaclass kindOfElement = ActivationManager.getInstance().getKind(element);
            List kindElements = (List) grouped.get(kindOfElement);
            if (kindElements == null) {
                kindElements = new ArrayList();
            }
            kindElements.add(element);
            grouped.put(kindOfElement, kindElements);
        }
        return grouped;
    }

    static EModelElement resolveReferenceTarget(EModelElement source) {
        MarkKind soleValue = ModelElementHelper.getMarkKindFor(source);
        // Only an element whose mark kind is known and which has no other set mark is treated as a
        // pure reference; for example an item with one target mark and an empty name resolves to
        // the target, while one that also carries a non-empty comment stays itself.
        if (soleValue == null || hasOtherMarkValues(source, soleValue, false)) {
            return source;
        }
        try {
            Object mark = ModelElementAccess.getMarkValue(source, soleValue);
            // A mark value that is not a model element, such as a plain string, leaves the source
            // element as the result.
            if (mark instanceof EModelElement) {
                return (EModelElement) mark;
            }
        } catch (Exception e) {
            // No target available; leave the reference item in place.
        }
        return source;
    }

    /**
     * When returnAtFirstFound is true the answer is true as soon as any other property is defined,
     * whether or not it has a value; when false, a property counts only if its value exists and
     * displays as a non-empty string.
     */
    static boolean hasOtherMarkValues(EModelElement element, MarkKind exceptTo, boolean returnAtFirstFound) {
        Metaclass kind = ActivationManager.getInstance().getKind(element);
        // An element without a metaclass is always reported as having other values, which keeps
        // resolveReferenceTarget from replacing it.
        if (kind == null) {
            String value = "";
            try {
                ModelElementAccess.getStringMark(element, UmlMarkRegistry.nameProperty);
            } catch (Exception e1) {
                // Ignored.
            }
            return true;
        }
        MarkKind controllingMark = ModelElementAccess.getItemKind(element).getControllingMarkKind();
        Set properties = kind.getAllPropertiesSorted();
        Iterator iterator = properties.iterator();
        while (iterator.hasNext()) {
            PropertyDefinition property = (PropertyDefinition) iterator.next();
            MarkKind markKind = property.getMarkKind();
            // The excluded mark and the kind's controlling mark never count as other values.
            if (markKind.equals(exceptTo) || markKind.equals(controllingMark))
                continue;
            if (returnAtFirstFound)
                return true;
            Object markValue = ModelElementAccess.getMarkValue(element, markKind);
            if (markValue == null)
                continue;
            String string = ModelElementAccess.toDisplayString(markValue);
            if ("".equals(string))
                continue;
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as a group member is the element's semantic element or one of its
     * ancestors; an empty group gives false.
     */
    static boolean containsEquivalent(Collection group, EModelElement element) {
        Iterator iterator = group.iterator();
        EModelElement candidate;
        do {
            if (!iterator.hasNext())
                return false;
            candidate = (EModelElement) iterator.next();
        } while (!ModelElementHelper.isAncestorOrSelf(candidate, ModelElementAccess.getSemanticElement(element)));
        return true;
    }

    /**
     * Drops every element that lies under another element of the set, keeping only the topmost
     * ones; for example {package P, class C inside P} becomes {P}. The result is a new set and the
     * nested loops make the cost quadratic in the set size.
     */
    static Set removeSubsumedElements(Set elements) {
        Set result = new HashSet(elements);
        for (Object candidateObj : elements) {
            EModelElement candidate = (EModelElement) candidateObj;
            for (Object otherObj : elements) {
                EModelElement other = (EModelElement) otherObj;
                // The equality check stops an element from removing itself, since isAncestorOrSelf
                // is true for an element and itself.
                if (!candidate.equals(other) && ModelElementHelper.isAncestorOrSelf(candidate, other)) {
                    result.remove(other);
                }
            }
        }
        return result;
    }

    /**
     * The flag must not be null because it is unboxed; true reads the target end, false the source
     * end.
     */
    static EModelElement getEndOrOwner(EModelElement element, Boolean getTarget) {
        if (getTarget.booleanValue()) {
            return ModelElementAccess.getMarkElement(element, UmlMarkRegistry.targetRelation);
        } else {
            return ModelElementAccess.getMarkElement(element, UmlMarkRegistry.sourceRelation);
        }
    }

    /**
     * Keys are the public metaclass of each element's found parent kind, with UNKNOWN used when
     * none is found, and each value is a set, so duplicate elements collapse.
     */
    static Map groupByParentKind(Collection elements) {
        Map<Metaclass, Set<EModelElement>> emptyResult = new HashMap();
        for (Object candidateObj : elements) {
            EModelElement candidate = (EModelElement) candidateObj;
            Metaclass parentKind = ModelHelper.findElement(candidate);
            if (parentKind == null) {
                parentKind = PredefinedItem.UNKNOWN;
            }
            parentKind = parentKind.getPublicMetaclassOrSelf();
            Set ownedItems = (Set) emptyResult.get(parentKind);
            if (ownedItems == null) {
                ownedItems = new HashSet();
                emptyResult.put(parentKind, ownedItems);
            }
            ownedItems.add(candidate);
        }
        return emptyResult;
    }

    /**
     * Sorts the caller's list in place by kind order, then by display name without the
     * connector-end fallback.
     */
    static void sortByKind(List elements) {
        Collections.sort(elements, new KindThenNameComparator());
    }

    /**
     * Sorts the caller's list in place by display name only.
     */
    static void sortByName(List elements) {
        Collections.sort(elements, new NameComparator());
    }

    /**
     * Keeps only elements whose item kind is in the relation category; the result is a set, so
     * input order is lost.
     */
    static Set filterRelations(Collection elements) {
        Set result = new HashSet();
        for (Iterator elemIter = elements.iterator(); elemIter.hasNext(); ) {
            EModelElement candidate = (EModelElement) elemIter.next();
            if (ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(candidate).getCategory())) {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * Keeps input order and drops excluded kinds, association kinds and any element the report
     * context does not treat as relevant.
     */
    static List filterVisible(ReportContext filter, Collection elements) {
        List filtered = new ArrayList();
        for (Object candidateObj : elements) {
            EModelElement candidate = (EModelElement) candidateObj;
            ItemKind kind = ModelElementAccess.getItemKind(candidate);
            if (excludedKinds.contains(kind) || UmlItemKinds.isAssociationKind(kind)
                    || !filter.isRelevant(candidate)) continue;
            filtered.add(candidate);
        }
        return filtered;
    }

    /**
     * Sorts a copy, leaving the passed collection untouched; each listed order selects a
     * comparator that adds kind or category steps before the name comparison.
     */
    static List sortElements(Collection elements, SortOrder sortOrder) {
        ArrayList sortedElements = new ArrayList(elements);
        BaseElementComparator comparator = null;
        switch (sortOrder) {
            case SORT_ORDER_NAME:
                comparator = new BaseElementComparator();
                break;
            case SORT_ORDER_METACLASS_NAME:
                comparator = new KindNameComparator();
                break;
            case SORT_ORDER_CATEGORY_METACLASS_NAME:
                comparator = new CategoryKindNameComparator();
                break;
            case SORT_ORDER_CATEGORY_NAME:
                comparator = new CategoryNameComparator();
                break;
            default:
                break;
        }
        Collections.sort(sortedElements, comparator);
        return sortedElements;
    }
}
