/*
 * Intersects features across a collection of metaclasses. The first metaclass seeds five sets and
 * the kind, and each later one shrinks the sets through retainAll. The accessors then answer, for
 * a given metaclass, what it has beyond the shared part. Passed null, they return the shared sets
 * themselves, which are the live internal sets. An empty collection leaves every set empty and the
 * kind null. Example: A has properties {p,q} and B has {q,r}, so the common set is {q}, and
 * ownPropertiesOf(A) gives {p}.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class takes a collection of metaclasses and defines which features are
 * in common to all of them.
 *
 */
class CommonFeatures {

    private final Set commonProperties = new HashSet();
    private final Set commonOwners = new HashSet();
    private final Set commonChildren = new HashSet();
    private final Set commonNested = new HashSet();
    private final Set commonReferences = new HashSet();
    /**
     * Taken from the first metaclass in iteration order and never intersected. It stays null for
     * an empty collection, so kindOf(null) then returns null.
     */
    private ItemKind commonKind = null;

    public CommonFeatures(Collection metaClasses) {
        if (metaClasses.isEmpty())
            return;
        // True only until the first metaclass has seeded the sets. After that, every metaclass
        // narrows them.
        boolean firstHandled = true;
        for (Iterator iterator = metaClasses.iterator(); iterator.hasNext();) {
            MetaClass metaClass = (MetaClass) iterator.next();
            if (firstHandled) {
                commonProperties.addAll(metaClass.getProperties());
                commonOwners.addAll(metaClass.getCompositors());
                commonChildren.addAll(metaClass.getOwnedParts());
                commonNested.addAll(metaClass.getSharedParts());
                commonReferences.addAll(metaClass.getReferences());
                commonKind = metaClass.getItemKind();
                firstHandled = false;
            } else {
                commonProperties.retainAll(metaClass.getProperties());
                commonOwners.retainAll(metaClass.getCompositors());
                Set commonMunus = new HashSet(commonChildren);
                Set metaMinusCommon = new HashSet(metaClass.getOwnedParts());
                commonMunus.removeAll(metaClass.getOwnedParts());
                metaMinusCommon.removeAll(commonChildren);
                // Keeps only the owned parts shared with this metaclass, so the set can only
                // shrink after the first pass.
                commonChildren.retainAll(metaClass.getOwnedParts());
                commonNested.retainAll(metaClass.getSharedParts());
                commonReferences.retainAll(metaClass.getReferences());
            }

        }
    }

    /**
     * With null this gives the shared kind, used for the common block. Otherwise it gives the
     * metaclass's own kind.
     */
    public ItemKind kindOf(MetaClass metaClass) {
        if (metaClass == null)
            return commonKind;
        return metaClass.getItemKind();
    }

    /**
     * Searches only the properties not shared with the others, or the shared ones when metaClass
     * is null. It returns the first property whose mark equals markKind, in hash-set order, or
     * null when none matches.
     */
    public MetaProperty findProperty(MetaClass metaClass, MarkKind markKind) {
        Set ownPropertiesOf = ownPropertiesOf(metaClass);
        for (Iterator iterator = ownPropertiesOf.iterator(); iterator.hasNext();) {
            MetaProperty given = (MetaProperty) iterator.next();
            if (given.getMetaclass().equals(markKind)) {
                return given;
            }
        }
        return null;
    }

    /**
     * A property counts as own when no common property equals it, which amounts to subtracting the
     * common set. Null returns the internal set, so changing that set changes later answers.
     */
    public Set ownPropertiesOf(MetaClass metaClass) {
        if (metaClass == null)
            return commonProperties;
        Set result = new HashSet();
        for (Iterator iterator = metaClass.getProperties().iterator(); iterator.hasNext();) {
            MetaProperty property = (MetaProperty) iterator.next();
            boolean isOwn = true;
            for (Iterator handled = commonProperties.iterator(); handled.hasNext();) {
                MetaProperty meta = (MetaProperty) handled.next();
                if (property.equals(meta)) {
                    isOwn = false;
                    break;
                }
            }
            if (isOwn) {
                result.add(property);
            }
        }
        return result;
    }

    /**
     * Copies the owned parts before removing the common ones, so the metaclass's own collection is
     * left untouched.
     */
    public Set uniqueChildren(MetaClass metaClass) {
        if (metaClass == null)
            return commonChildren;
        Set result = new HashSet(metaClass.getOwnedParts());
        result.removeAll(commonChildren);
        return result;
    }

    public Set uniqueNested(MetaClass metaClass) {
        if (metaClass == null)
            return commonNested;

        Set result = new HashSet(metaClass.getSharedParts());
        result.removeAll(commonNested);
        return result;
    }

    public Set uniqueOwners(MetaClass metaClass) {
        if (metaClass == null)
            return commonOwners;
        Set result = new HashSet(metaClass.getCompositors());
        result.removeAll(commonOwners);
        return result;
    }

    /**
     * Unlike the other accessors, this does not subtract the common references. It returns a copy
     * of all references of the metaclass.
     */
    public Set referencesOf(MetaClass metaClass) {
        if (metaClass == null)
            return commonReferences;
        return new HashSet(metaClass.getReferences());
    }

}
