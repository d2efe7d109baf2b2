package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.modelrules.PropertyLookup;
import com.jalroria.mma.data.common.CommonMarkIds;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.OverallCategory;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.StereotypeAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

public class ModelUtils {
    /**
     * Returns the set of libraries needed by this group, expressed by the names of the defining
     * libraries.
     * 
     * @param group the element group
     * @return the set of actual libraries in used by this group, expressed by library names
     */
    public static Set getRequiredLibraries(final ElementGroup group) {
        Set items = group.getItems();
        Set libraries = new HashSet();
        Iterator itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            Metaclass item = (Metaclass) itemIterator.next();
            // Stubs are skipped, so the profiles they use add no library.
            if (item.isStub()) {
                continue;
            }
            PropertyDefinition useProfileProperty = item.getProperty(MarkKinds.USED_PROFILES);
            if (useProfileProperty != null) {
                Object useProfileValue = useProfileProperty.getDefaultValue();
                if (useProfileValue instanceof String) {
                    List useProfileStringValues = TextUtil.splitList((String) useProfileValue);
                    for (Iterator useProfileIterator = useProfileStringValues.iterator(); useProfileIterator.hasNext();) {
                        String useProfileStringValue = (String) useProfileIterator.next();
                        // For example, "Lib::Profile" yields "Lib". Entries without "::", or
                        // starting with it, add nothing. The set collapses duplicate library
                        // names.
                        int colonIndex = useProfileStringValue.indexOf("::");
                        if (colonIndex > 0) {
                            // Take portion of string up to colon-colon as library name
                            libraries.add(useProfileStringValue.substring(0, colonIndex));
                        }
                    }
                }
            }
            // Protocols need the UMLRealTime library, except in the General UML Guidelines group
            if (UmlItemKinds.PROTOCOL.equals(item.getKind()) &&
                !"General UML Guidelines".equals(group.getName())) {
                libraries.add("UMLRealTime");
            }
        }
        return libraries;
    }

    /**
     * Returns the name of item icon as a string.
     * 
     * @param item the item whose icon is name is needed
     * @return the name of item icon as a string
     */
    public static String getItemIconName(final Metaclass item) {
        if (item == null) {
            return null;
        }

        ItemKind currentKind = item.getKind();
        MarkKind severityMark = MarkKinds.getMarkKindFor(currentKind);
        // If item kind is not found
        if (currentKind == null) {
            // A null item gives null, but an item without a kind gives an empty string.
            return "";
        }

        // If severity mark is not found, return the kind icon name
        if (severityMark == null) {
            return currentKind.getIconName();
        }

        // If severity mark is found:
        // Checking if the mark is also represents item kind
        if (MarkKind.isMarkRepresentingItemKind(severityMark)) {
            String itemSeverity = getValidLiteral(item.getProperty(severityMark));
            if (itemSeverity != null) {
                return itemSeverity;
            } else {
                return currentKind.getIconName();
            }
        }

        // Checking if the mark is a 'traffic light severity mark' of the current kind
        PropertyDefinition severityProperty = item.getProperty(severityMark);
        // Only an enabled property with traffic-light severity adds a suffix, as in
        // "<icon>_<literal>". Any other case falls back to the plain kind icon.
        boolean isTrafficLightSeverityMark = (severityProperty == null) ? false
                : Severity.TRAFFIC_LIGHT.equals(severityProperty.getSeverity()) &&
                          severityProperty.isEnabled();

        if (!isTrafficLightSeverityMark) {
            return currentKind.getIconName();
        }

        // This is the normal severity mark case
        String severity = getValidLiteral(severityProperty);
        if (severity != null) {
            return new StringBuilder(String.valueOf(currentKind.getIconName())).append("_").append(severity)
                    .toString();
        } else {
            return currentKind.getIconName();
        }
    }

    /**
     * Returns the property value if it's a valid literal, otherwise returns null.
     * 
     * @param property the property definition with a valid literal
     * @return the property value if it's a valid literal, otherwise returns null.
     */
    private static String getValidLiteral(final PropertyDefinition property) {
        if (property == null) {
            return null;
        }

        // The property value is a valid literal

        String value = (String) property.computeDefault(false);
        MarkKind markKind = property.getMarkKind();
        if (markKind.getAllLiteralStrings().contains(value)) {
            return value;
        } else {
            return null;
        }
    }

    /**
     * Get the attached property <code>propertyName</code> from an <code>item</code> and one of its
     * stereotypes.
     * 
     * @return The attached <code>UMLProperty</code>
     * @param item the model item
     * @param propertyName the mark kind of the property
     */
    public static EModelElement findStereotypeProperty(final Metaclass item,
	                                                    final MarkKind propertyName) {
		// Stereotypes are searched in the order returned, and the first one defining the property
		// wins.
		Iterator stereotypes = ModelElementHelper.getStereotypes(item).iterator();
		while (stereotypes.hasNext()) {
		    Stereotype eachStereotype = (Stereotype) stereotypes.next();
		    Property property = StereotypeAccess.getProperty(eachStereotype, propertyName);
		    if (property != null) {
		        return property;
		    }
		}
		return null;
    }

    /**
     * Returns an empty list. All parameters are ignored.
     * 
     * @param item ignored
     * @return Returns an empty list
     */
    public static List getEmptyList(final Metaclass item) {
        return Collections.emptyList();
    }

    /**
     * Returns the tagged value of the property definition.
     * 
     * @param property the property definition whose tagged value to return
     * @param literal the tagged literal value whose value return
     * @return the value found for the literal on the matching UML property, or null
     */
    public static Object getTaggedValue(final PropertyDefinition property,
                                        final String literal) {
        // The property must not be null. A null result means no UML property was found, not that
        // the literal is missing.
        Property umlProperty = PropertyLookup.findProperty(property.getOwnerElement(), property.getMarkKind());
        if (umlProperty == null) {
            return null;
        }
        return StereotypeAccess.findLiteral(umlProperty, literal);
    }

    /**
     * Check if a given item is in a collection.
     * 
     * @param collection the collection of model items
     * @param item the item to search
     * @return true if the item is contained in the collection, otherwise false
     */
    public static boolean containsItem(final Set collection, final Metaclass item) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            // Matching uses the underlying model elements, not identity, so two distinct items
            // wrapping the same element count as the same.
            if (sameModel((Metaclass) iterator.next(), item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameModel(final Metaclass atIndex, final Metaclass itemToFind) {
        if (atIndex == null) {
            // A null entry matches only a null item to find.
            return itemToFind == null ? true : false;
        }
        return itemToFind != null && atIndex.getModel().equals(itemToFind.getModel());
    }


    /**
     * The implementation returns a list in model item name order.
     * 
     * @param items the list of model items to sort
     * @return a list sorted in alphabetical order
     */
    public static List sortItems(final Collection items) {
        // The input is copied, so the caller's collection keeps its order.
        List sortedList = new ArrayList(items);
        Collections.sort(sortedList, new ItemNameComparator());
        return sortedList;
    }

    /**
     * Sort Model Items by their order within the containing item.
     * 
     * @param items the list of model items to sort
     * @return a list sorted in order of occurrence in parent
     */
    public static List sortItemsByOrder(final Collection items) {
        List sortedList = new ArrayList(items);
        Collections.sort(sortedList, new ItemOrderComparator());
        return sortedList;
    }

    /**
     * Checks if there is any composite aggregation end relation, where the input item is part of.
     * 
     * @param toCheck the composite aggregation marked association end
     * @return <code>true</code> if there is any composite aggregation end relation
     */
    public static boolean hasFlag(final Metaclass toCheck) {
        if (toCheck == null) {
            return false;
        }
        Set associationEnds = toCheck.getAllEnds();
        Iterator assciationEndIter = associationEnds.iterator();
        while (assciationEndIter.hasNext()) {
            // Retrieve the compositeness off each item on the relation
            if (CommonMarkIds.COMPOSITE.equals(((AssociationEnd) assciationEndIter.next()).getAggregation())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the package containing a node.
     * @param node the node to search
     * @return the node itself if it is an element group, the package of its container otherwise,
     * or null if the node is null
     */
    public static ElementGroup getPackageOf(final ModelNode2 node) {
        if (node == null) {
            return null;
        } else if (node instanceof ElementGroup) {
            return (ElementGroup) node;
        } else {
            // Any node that is not an element group must have a container, or this throws
            // NullPointerException.
            return node.getContainer().getPackage();
        }
    }

    /**
     * Returns true if any non-stub item of the group has a kind compatible with the given type.
     * Stubs are ignored, so a group holding only stubs gives false.
     */
    public static boolean hasCompatibleItem(final ElementGroup group,
                                            final ItemKind type) {
        Set itemsOfGroup = group.getItems();
        Iterator modelItems = itemsOfGroup.iterator();
        while (modelItems.hasNext()) {
            Metaclass eachItem = (Metaclass) modelItems.next();
            if (eachItem.isStub()) {
                continue;
            }
            if (UmlItemKinds.isCompatible(eachItem.getKind(), type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAmbiguousRelation(final Metaclass from, final Metaclass relation,
                                              final Metaclass to) {
        Set associationEnds = relation.getProperties(MarkKinds.MEMBER_END);

        MarkedEnd fromEnd = null;
        MarkedEnd toEnd = null;

        for (Iterator iter = associationEnds.iterator(); iter.hasNext();) {
            MarkedEnd associationEnd = (MarkedEnd) iter.next();
            // The matches are assigned before the exactly-one test, so the current end is never
            // held against itself when it types either item.
            if (isTypedBy(associationEnd, from)) {
                fromEnd = associationEnd;
            }
            if (isTypedBy(associationEnd, to)) {
                toEnd = associationEnd;
            }
            // A mandatory end that belongs to neither item (as matched so far) makes the relation
            // unambiguous at once.
            if (associationEnd.isExactlyOne() &&
                !associationEnd.equals(fromEnd) &&
                !associationEnd.equals(toEnd)) {
                return false;
            }
        }
        if (fromEnd == null) {
            return false;
        }
        if (toEnd == null) {
            return false;
        }
        // If both items are typed by the same end, as in a self-association, the relation is
        // ambiguous only when that end allows more than one.
        if (fromEnd.equals(toEnd)) {
            if (fromEnd.getUpperBound() > 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private static boolean isTypedBy(final MarkedEnd associationEnd, final Metaclass from) {
        // The item is looked up in the types of the end's owner.
        return associationEnd.getOwner().getTypes().contains(from);
    }

    /**
     * Returns the set of items that are referenced by this item's Association Ends.
     * 
     * @param item the item to search
     * @return the set of items that are referenced by this item's Association Ends
     */
    public static Set getReferencedItems(final Metaclass item) {
        Set referencedItems = new HashSet();

        Iterator ends = item.getAssociationEnds().iterator();

        while (ends.hasNext()) {
            AssociationEnd end = (AssociationEnd) ends.next();
            // Targets are collected from each end's owning relation. The set removes items reached
            // through several ends.
            referencedItems.addAll(end.getOwner().getTargets());
        }
        return referencedItems;
    }

    /**
     * Collects the top-level models, profiles and packages of the group.
     * 
     * @param group the element group to search
     * @return the set of top-level items
     */
    public static Set getTopLevelItems(final ElementGroup group) {
        Set topLevelItem = new HashSet();
        Iterator topLevelItemIter = group.getItems().iterator();
        while (topLevelItemIter.hasNext()) {
            Metaclass item = (Metaclass) topLevelItemIter.next();
            ItemKind kind = item.getKind();
            // Models that have parents are nested, so they are never top-level.
            if (UmlItemKinds.MODEL.equals(kind) && !item.getParents().isEmpty()) {
                continue;
            }
            if (UmlItemKinds.MODEL.equals(kind) ||
                       UmlItemKinds.PROFILE.equals(kind)) {
                if (!item.isImported() && !item.isStub() &&
                !item.isExternal() &&
                !item.isCollection()) {
                    topLevelItem.add(item);
                }
            } else if (UmlItemKinds.PACKAGE.equals(kind)) {
                if (item.isImported() || item.isStub() ||
                    item.isExternal() ||
                    item.isCollection()) {
                    continue;
                }
                // A package counts only if it also has no children. Any kind other than model,
                // profile or package is never included.
                if (item.getChildren().isEmpty()) {
                    topLevelItem.add(item);
                }
            }
        }
        return topLevelItem;
    }

    /**
     * Tells the caller if the model item can be a candidate item for "misplaced item".
     * 
     * @param item the would-be item
     * @return <code>true</code> if the item is a packager, a stub, or has children or related
     *         items
     */
    public static boolean isContainer(final Metaclass item) {
        boolean notMisplaced = false;

        ItemKind kind = item.getKind();
        // The tests run in this order; the first that matches decides, and all of them give true.
        if (ItemKindCategory.PACKAGER.equals(kind.getCategory())) {
            // Packagers are not misplaced items
            notMisplaced = true;
        } else if (item.isStub()) {
            /* A stub is a reference to some other item and
             * it doesn't count as a misplaced item.
             */
            notMisplaced = true;
        } else if (item.getChildren().size() != 0 ||
                   item.getRelatedItems().size() != 0) {
            // Items with children or related items are not examined
            notMisplaced = true; 
        }
        return notMisplaced;
    }

    /**
     * Tells if the current item matches the Constraint MarkKind constraints
     * 
     * @param prop the property holding the constraint enumeration literal
     * @param i the Model Item which is checked against him
     * @param mayDescend the indication for exploring the parents of the <code>i</code>
     * @return <code>true</code> if the <code>i</code> item fulfils the constraint
     */
    public static boolean checkConstraint(final PropertyDefinition prop,
                                          final Metaclass i,
                                          final boolean mayDescend) {
        if (prop == null) {
            // Without a property there is no constraint to violate
            return true;
        }

        // The default value must be a String, or the cast throws ClassCastException.
        final CommonMarkIds constraint = CommonMarkIds.fromValue((String) prop.getDefaultValue());

        if (prop.getOwner2() instanceof Metaclass) {
            final Metaclass item = (Metaclass) prop.getOwner2();
            Collection contents = item.getContents(mayDescend);
            if (contents.contains(i)) {
                // A contained item is allowed unless the constraint excludes the listed items
                if (!CommonMarkIds.EXCEPT.equals(constraint)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // An item that is not contained is allowed only by an excluding constraint
                if (CommonMarkIds.EXCEPT.equals(constraint)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (prop.getOwner2() instanceof ContentType) {
            // NONE accepts only a null item, ANY accepts anything, and ONLY accepts any non-null
            // item. Any other constraint value fails.
            if (CommonMarkIds.NONE.equals(constraint)) {
                if (i == null) {
                    return true;
                } else {
                    return false;
                }
            } else if (CommonMarkIds.ANY.equals(constraint)) {
                return true;
            } else if (CommonMarkIds.ONLY.equals(constraint)) {
                if (i != null) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } else {
            // Other owners never satisfy the constraint
            return false;
        }
    }

    /**
     * Global function to capture the relation kind differences between two Model Items.
     * 
     * @param i1 the first model item
     * @param i2 the the model item
     * @return negative integer, zero, or a positive integer as the first argument is less than,
     *         equal to, or greater than the second.
     */
    public static int compareKinds(final Metaclass i1, final Metaclass i2) {
        // The aggregation rank decides first; the kind rank breaks ties only. For example,
        // aggregation ranks 1 and 3 give -1, whatever the kind ranks.
        int thisRank = getKindRank(i1);
        int otherRank = getKindRank(i2);

        int aggDiff = compareInts(getAggregationRank(i1), getAggregationRank(i2));
        if (aggDiff != 0) {
            return aggDiff;
        }

        return compareInts(thisRank, otherRank);
    }

    /**
     * Compares two integers in a way intended for the ranks,
     * where the value 4 signals no preference.
     *
     * @param rank1 a rank to compare
     * @param rank2 a rank to compare
     * @return a negative interger if rank1 is lower, 0 if
     * they are equivalent or one of them is 4, or a positive integer if
     * rank2 is lower
     */
    private static int compareInts(final int rank1, final int rank2) {
        // Rank 4 means no preference, so it compares equal to anything. For example, 4 against 1
        // gives 0, and the next rank is consulted.
        if (rank1 == 4 || rank2 == 4) {
            // At least one preference is not specified,
            return 0;
        } else if (rank1 < rank2) {
            return -1;
        } else if (rank1 == rank2) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Computes the rank of the relationship end item from its composite property.
     *
     * @param end the relationship end item ranked
     * @return 1 if there is no effective property, 3 for "true", 2 for "false", 4 otherwise
     */
    private static int getAggregationRank(final Metaclass end) {
        int traceRank = 4;
        PropertyDefinition aggProperty = end.getProperty(MarkKinds.IS_COMPOSITE);
        // Ignored or disabled properties count as absent. This gives rank 1, which sorts before an
        // explicit "false" (2) or "true" (3).
        if (aggProperty == null ||
            Severity.IGNORED.equals(aggProperty.getSeverity()) ||
            Severity.DISABLED.equals(aggProperty.getSeverity())) {
            // No effective property on the end
            traceRank = 1;
        } else {
            final String value = (String) aggProperty.getDefaultValue();
            if ("true".equalsIgnoreCase(value)) {
                traceRank = 3;
            } else if ("false".equalsIgnoreCase(value)) {
                traceRank = 2;
            } else {
                traceRank = 4;
            }
        }
        return traceRank;
    }

    /**
     * Computes the rank of the aggregation kind of the relationship end: 0 if there is no
     * aggregation property, 1 for none, 2 for shared, 3 for composite and 4 if unspecified.
     * 
     * @param end the relationship end
     * @return the aggregation kind rank
     */
    private static int getKindRank(final Metaclass end) {
        final PropertyDefinition aggProperty = end.getProperty(MarkKinds.AGGREGATION);
        if (aggProperty == null) {
            return 0;
        } else {
            final String value = (String) aggProperty.getDefaultValue();
            // The direct values are matched case-insensitively. Enumeration literals are matched
            // exactly in rankOf.
            if ("composite".equalsIgnoreCase(value)) {
                return 3;
            } else if ("shared".equalsIgnoreCase(value)) {
                return 2;
            } else if ("none".equalsIgnoreCase(value)) {
                return 1;
            } else if (aggProperty.getOwner2() instanceof Enumeration2) {
                final Enumeration2 enumeration = (Enumeration2) aggProperty.getOwner2();
                final List literals = enumeration.getLiterals();

                // These constraint values are compared with the raw default value, so the value
                // must equal the constraint's string exactly.
                if (CommonMarkIds.ANY.getValue().equals(aggProperty.getDefaultValue())) {
                    return 4; // any
                } else if (CommonMarkIds.ONLY.getValue().equals(aggProperty.getDefaultValue())) {
                    return rankOf(literals);
                } else if (CommonMarkIds.EXCEPT.getValue().equals(aggProperty.getDefaultValue())) {
                    // EXCEPT ranks by the literals left over. For example, excluding "none" leaves
                    // "composite" and "shared", which gives rank 2.
                    final List complement = new ArrayList();
                    complement.add("composite");
                    complement.add("shared");
                    complement.add("none");

                    complement.removeAll(literals);
                    return rankOf(complement);
                } else {
                    return 4; // any
                }
            } else {
                return 4; // any
            }
        }
    }

    private static int rankOf(final List literals) {
        // The lowest-ranked literal present wins: none, then shared, then composite. A list
        // holding none of them gives 4.
        if (literals.contains("none")) {
            return 1;
        } else if (literals.contains("shared")) {
            return 2;
        } else if (literals.contains("composite")) {
            return 3;
        } else {
            return 4;
        }
    }


    /**
     * Computes a license key from the numbers of various elements within the specified
     * group.
     * 
     * @param group the element group
     * @return a key of ten upper-case letters based on the numbers of various
     *         elements within the specified group
     */
    public static String computeLicenseKey(final ElementGroup group) {
        long thisCount = 0;
        long otherCount = 0;
        long anotherCount = 0;
        Iterator i = group.getItems().iterator();
        while (i.hasNext()) {
            Metaclass item = (Metaclass) i.next();

            // This counts children plus grandchildren. For example, 2 children having 3 and 1
            // children of their own give 6.
            thisCount += item.getChildren().size();
            Iterator k = item.getChildren().iterator();
            while (k.hasNext()) {
                Metaclass feature = (Metaclass) k.next();
                thisCount += feature.getChildren().size();
            }
            otherCount += item.getAssociationEnds().size();
            Iterator l = item.getAssociationEnds().iterator();
            while (l.hasNext()) {
                AssociationEnd end = (AssociationEnd) l.next();
                // Each end also counts every end of its owning relation, so ends shared across
                // items are counted more than once.
                otherCount += end.getOwner().getAssociationEnds().size();
            }

            anotherCount += item.getTypes().size();
        }

        int itemCount = group.getItems().size();

        // The decimal counts are joined with no separator. For example, 3 items and counts 5, 2
        // and 1 give "3" + "10" + "8" + "16" = "310816".
        String string = Integer.toString(itemCount) + Long.toString(thisCount * 2) +
                        Long.toString(otherCount * 4) + Long.toString(anotherCount * 16);

        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            // Every Java platform must provide MD5 and US-ASCII, so the catch blocks below are not
            // expected to run. The digest has 16 bytes, of which the first 10 are used.
            byte[] bytes = md.digest(string.getBytes("ASCII"));

            String result = "";
            for (int k = 0; k < 10; k++) {
                // Bytes are signed (-128..127), so adding 255 keeps the sum positive (127..382),
                // and the remainder falls in 0..25. For example, byte -128 gives 127 % 26 = 23,
                // and 23 + 65 is 'X'.
                int v = (bytes[k] + 255) % 26;
                v = v + 65;
                char c = (char) v;
                result = result + c;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("License key Encoding failure (1)", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("License key Encoding failure (2)", e);
        }
    }

    /**
     * Get the literal values for a given type. For a collection item, this is the intersection of
     * the values of its members.
     * 
     * @param i the item wanted the literal values
     * @return the set of literal values
     */
    public static Set getLiteralValues(final Metaclass i) {
        if (i.isCollection()) {
            // For a collection item, only the mark kinds shared by all members are returned.
            return intersectLiterals(i);
        } else {
            final Set properties = new java.util.HashSet();
            for (final Iterator it = i.getSortedProperties().iterator(); it.hasNext();) {
                PropertyDefinition property = (PropertyDefinition) it.next();
                // Mark kinds, not values, are collected. The set drops repeats across properties.
                properties.add(property.getMarkKind());
            }
            return properties;
        }
    }

    /**
     * Collects the element choices of all the types of the item.
     * 
     * @param item the item containing the element choices
     * @return the set of possible element choices
     */
    public static Set getElementNames(final Metaclass item) {
        final Set trimmedElementChoices = new HashSet();
        final List children = item.getTypes();
        final Iterator c = children.iterator();
        while (c.hasNext()) {
            final Metaclass child = (Metaclass) c.next();
            // This is the union of the choices of all types. An item without types gives an empty
            // set.
            trimmedElementChoices.addAll(child.getElementChoices());
        }
        return trimmedElementChoices;
    }

    /**
     * Returns the name that described this set of model items.
     * 
     * @param items the group of items to describe
     * @return the name that described this set of model items
     */
    public static String getCategoryName(final Set items) {
        String catName = "item";

        Set categories = new HashSet();
        Iterator j = items.iterator();
        while (j.hasNext()) {
            Metaclass item = (Metaclass) j.next();
            ItemKind itemKind = item.getKind();
            ItemKindCategory category = itemKind.getCategory();
            String overallName = category.getOverallName();
            categories.add(overallName);
        }

        // An empty input and mixed categories both keep the default "item".
        if (categories.isEmpty()) {
            // No items?
        } else if (categories.size() == 1) {
            // Same category?
            catName = (String) categories.iterator().next();
        } else {
            // Mixed categories
            catName = "item";
        }
        return catName;
    }

    /**
     * Return a comma separated and and-final separated list of model element category names.
     * 
     * @param items the elements to search
     * @param and the separator placed before the last category name
     * @return a comma separated and and-final separated list of model element category names
     */
    public static String joinCategories(final Collection items, final String and) {
        Set categorySet = new HashSet();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Metaclass item = (Metaclass) iterator.next();
            ItemKindCategory category = item.getKind().getCategory();
            OverallCategory overallCategory = category.getOverallCategory();
            categorySet.add(overallCategory);
        }

        List categoryList = new ArrayList(categorySet);
        // Sorting the de-duplicated categories makes the output independent of the order of the
        // items.
        Collections.sort(categoryList, new OverallCategoryComparator());

        String result = "";

        String separator = "";

        int i = 1;
        for (Iterator catIter = categoryList.iterator(); catIter.hasNext();) {
            OverallCategory each = (OverallCategory) catIter.next();
            String name = each.getName();
            result += separator + name;
            i++;
            // The "and" separator is set just before the last name is appended. For example, three
            // categories with " and " give "A, B and C", and two give "A and B".
            if (i == categoryList.size()) {
                /* the last separator in this loop: the "and" before
                 * the last element in the list
                 */
                separator = and;
            } else {
                // Next separator will be always comma
                separator = ", ";
            }
        }

        return result;
    }

    private static Set intersectLiterals(final Metaclass i) {
        final Set children = i.getMembers();

        boolean intersectedByInitializingSet = true;
        Set result = new HashSet();
        for (final Iterator it = children.iterator(); it.hasNext();) {
            final Set currentChildSet = new HashSet();
            final Metaclass currentChild = (Metaclass) it.next();
            for (final Iterator it2 = currentChild.getSortedProperties().iterator(); it2.hasNext();) {
                final PropertyDefinition property = (PropertyDefinition) it2.next();
                currentChildSet.add(property.getMarkKind());
            }
            // The first member seeds the result, and later members narrow it. No members, or any
            // member without properties, gives an empty set.
            if (intersectedByInitializingSet) {
                result.addAll(currentChildSet);
                intersectedByInitializingSet = false;
            } else {
                result.retainAll(currentChildSet);
            }
        } // for
        return result;
    }
}
