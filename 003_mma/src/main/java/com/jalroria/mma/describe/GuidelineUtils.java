/*
 * Static helpers that filter, sort and group model items for the guideline pages. Folders are kept
 * only when they or their subfolders hold a visible metaclass, and are sorted by name. Metaclasses
 * are swapped for their public counterparts and then sorted or grouped by kind category. Relation
 * ends are filtered by content category, and property definitions are either filtered against a
 * fixed set of hidden mark kinds or merged by mark kind. The lookup tables are filled once in the
 * static initializer and only read afterwards.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.LabelledPropertyDefinition;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GuidelineUtils {

    /**
     * Mark kinds that withoutHidden drops: association, target and parent relations.
     */
    private static final Set hiddenMarks = new HashSet();
    /**
     * Maps each rule level to its heading; a level without an entry yields null from
     * categoryLabel.
     */
    private static final Map categoryLabels = new HashMap();
    /**
     * Holds only PARENT, so isParentMark is true for that kind alone.
     */
    private static final Set parentMarks = new HashSet();

    static {
        hiddenMarks.add(UmlMarkRegistry.associationRelation);
        hiddenMarks.add(UmlMarkRegistry.targetRelation);
        hiddenMarks.add(MarkKind.PARENT);
        categoryLabels.put(RuleLevel.KEY, "Mandatory");
        categoryLabels.put(RuleLevel.RULE, "Rules");
        categoryLabels.put(RuleLevel.RECOMMENDATION, "Recommendations");
        categoryLabels.put(RuleLevel.INFO, "Information");
        parentMarks.add(MarkKind.PARENT);
    }

    /**
     * Returns a new list of the packages that have visible items, sorted by name; the input
     * collection is left unchanged and every element must be a MetaPackage.
     */
    static List sortedFolders(Collection nodes) {
        List filtered = new ArrayList();
        Iterator iter = nodes.iterator();

        while (iter.hasNext()) {
            MetaPackage node = (MetaPackage)iter.next();
            if (hasVisibleItems(node)) {
                filtered.add(node);
            }
        }

        Collections.sort(filtered, new NodeNameComparator());
        return filtered;
    }

    /**
     * Walks the owned metaclasses first and returns true at the first one that is neither
     * public-flagged nor private. Only when they are exhausted does it recurse into subpackages.
     * Example: a package holding only private metaclasses plus one subpackage with a plain
     * metaclass yields true, while an empty package with no subpackages yields false.
     */
    static boolean hasVisibleItems(MetaPackage node) {
        Iterator metaclasses = node.getOwnedMetaclasses().iterator();

        Metaclass metaclass;
        do {
            if (!metaclasses.hasNext()) {
                Iterator packages = node.getSubPackages().iterator();

                MetaPackage sub;
                do {
                    if (!packages.hasNext()) {
                        return false;
                    }

                    // Recursion depth follows the package nesting depth.
                    sub = (MetaPackage)packages.next();
                } while (!hasVisibleItems(sub));

                return true;
            }

            metaclass = (Metaclass)metaclasses.next();
        } while (metaclass.isPublicFlag() || metaclass.isPrivate());

        return true;
    }

    /**
     * Java picks this overload whenever the argument's static type is Set. It keeps an end only
     * when the content category of its owning metaclass equals the requested one.
     */
    static List filterByCategory(Set properties, ContentCategory category) {
        List filtered = new LinkedList();
        filtered.addAll(properties);
        Iterator iter = properties.iterator();

        while (iter.hasNext()) {
            RelationEnd property = (RelationEnd) iter.next();
            Metaclass owner = property.getMetaclass();
            if (!ContentCategory.filterOf(owner).equals(category)) {
                filtered.remove(property);
            }
        }

        return filtered;
    }

    /**
     * Unlike the Set overload, this one tests the child metaclass of each relation, and a null
     * category keeps every relation.
     */
    static List filterByCategory(Collection relations, ContentCategory category) {
        List filtered = new LinkedList();
        filtered.addAll(relations);
        Iterator iter = relations.iterator();

        while (iter.hasNext()) {
            RelationEnd relation = (RelationEnd)iter.next();
            if (category != null && !ContentCategory.filterOf(relation.getChild()).equals(category)) {
                filtered.remove(relation);
            }
        }

        return filtered;
    }

    /**
     * The set holds the metaclasses themselves, not their names, ordered by their natural
     * ordering. Entries that compare equal, such as two items sharing one public metaclass,
     * collapse into one.
     */
    public static SortedSet toSortedNames(Collection metaclasses) {
        SortedSet names = new TreeSet();
        Iterator iter = metaclasses.iterator();

        while (iter.hasNext()) {
            Metaclass meta = (Metaclass)iter.next();
            if (!meta.isPrivate()) {
                // A non-private metaclass is replaced by its public metaclass, or kept as is when
                // it has none.
                Metaclass item = meta.getPublicMetaclassOrSelf();
                names.add(item);
            }
        }

        return names;
    }

    /**
     * Only container items are grouped, keyed by the category of their item kind. A category with
     * no container item gets no key, so callers see only the categories present.
     */
    public static Map groupByCategory(Set metaclasses) {
        Map groups = new HashMap();
        Iterator iter = metaclasses.iterator();

        while (iter.hasNext()) {
            Metaclass metaclass = (Metaclass)iter.next();
            if (!ModelUtils.isContainerItem(metaclass)) {
                continue;
            }

            ItemKindCategory category = metaclass.getItemKind().getCategory();
            // The set for a category is created on its first member.
            if (!groups.containsKey(category)) {
                groups.put(category, new HashSet());
            }

            Set items = (Set)groups.get(category);
            Metaclass item = metaclass.getPublicMetaclassOrSelf();
            items.add(item);
        }

        return groups;
    }

    /**
     * Returns a sorted copy, so the caller's collection keeps its order.
     */
    static List sortedItems(Collection metaclasses) {
        ArrayList sorted = new ArrayList(metaclasses);
        Collections.sort(sorted, new ItemNameComparator());
        return sorted;
    }

    /**
     * Maps each mark kind to the private metaclasses of the children that carry it. When two
     * properties share a kind, later sets are unioned into the one stored first.
     */
    static Map mergeMarks(Collection properties) {
        Map aggregated = new HashMap();
        Iterator iter = properties.iterator();

        while (iter.hasNext()) {
            LabelledPropertyDefinition property = (LabelledPropertyDefinition)iter.next();
            MarkKind kind = property.getMarkKind();
            Set metas = property.getChild().getPrivateMetaclasses();
            if (aggregated.containsKey(kind)) {
                ((Set)aggregated.get(kind)).addAll(metas);
            } else {
                aggregated.put(kind, metas);
            }
        }

        return aggregated;
    }

    static List withoutHidden(Collection properties) {
        List filtered = new ArrayList();
        Iterator iter = properties.iterator();

        while (iter.hasNext()) {
            // A metaclass's marks are its property definitions; the labelled ones are its referrers.
            Object property = iter.next();
            // The getter is chosen by type; an element that is neither kind of definition fails
            // the cast.
            if (!hiddenMarks.contains(property instanceof PropertyDefinition ? ((PropertyDefinition) property).getMarkKind()
                    : ((LabelledPropertyDefinition) property).getMarkKind())) {
                filtered.add(property);
            }
        }

        return filtered;
    }

    static String categoryLabel(RuleLevel category) {
        // Example: RuleLevel.RULE gives "Rules".
        return (String)categoryLabels.get(category);
    }

    static boolean isParentMark(MarkKind markKind) {
        return parentMarks.contains(markKind);
    }
}
