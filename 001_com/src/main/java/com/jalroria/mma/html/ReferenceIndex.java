/*
 * Groups elements by their public concrete metaclass, found via ModelElementHelper.findClassifier.
 * Elements without a classifier are collected in a separate unmatched set, which is reported under
 * SpecialItem.UNKNOWN. Three maps link metaclass, Ecore key and element sets, so getOwners and
 * elementsFor answer from the same index.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.activation.ModelElementHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Simplified index for tabulating referenced entities.
 */
public class ReferenceIndex {

    /**
     * Maps each public concrete metaclass to its Ecore element, which is the key used in
     * elementsByOwner.
     */
    private Map ownerByMark = new HashMap();

    private Map elementsByOwner = new HashMap();

    /**
     * Maps each Ecore key back to its metaclass. Its values are the owners reported by getOwners.
     */
    private Map marksByOwner = new HashMap();

    /**
     * Holds elements with no classifier. They are never put in the keyed maps.
     */
    private Set unmatched = new HashSet();

    ReferenceIndex(Collection elements) {
        // Index the elements by the Ecore element of their public concrete metaclass;
        // elements without a metaclass are kept apart.
        for (Iterator i = elements.iterator(); i.hasNext();) {
            EModelElement element = (EModelElement) i.next();
            MetaClass keyClass = ModelElementHelper.findClassifier(element);
            if (keyClass == null) {
                keyClass = SpecialItem.UNKNOWN;
                this.unmatched.add(element);
            } else {
                // Indexing always uses the public concrete metaclass, so elements of several
                // subclasses that share one concrete class land in one set.
                this.ownerByMark.put(keyClass.getPublicConcreteMetaClass(),
                        keyClass.getPublicConcreteMetaClass().getEcoreElement());
                this.marksByOwner.put(keyClass.getPublicConcreteMetaClass().getEcoreElement(),
                        keyClass.getPublicConcreteMetaClass());

                Set items = (Set) this.elementsByOwner.get(keyClass.getPublicConcreteMetaClass().getEcoreElement());
                if (items == null) {
                    items = new HashSet();
                    this.elementsByOwner.put(keyClass.getPublicConcreteMetaClass().getEcoreElement(), items);
                }
                items.add(element);
            }
        }
    }

    /**
     * UNKNOWN is added only when at least one element lacked a classifier.
     */
    Set getOwners() {
        Set classes = new HashSet(this.marksByOwner.values());
        if (!this.unmatched.isEmpty()) {
            classes.add(SpecialItem.UNKNOWN);
        }
        return classes;
    }

    Set elementsFor(MetaClass metaClass) {
        // Both null and UNKNOWN return the unmatched set itself, not a copy.
        if ((metaClass == null) || SpecialItem.UNKNOWN.equals(metaClass)) {
            return this.unmatched;
        }
        // The lookup is keyed by public concrete metaclasses. Any other metaclass, including one
        // that is not concrete, yields null.
        return (Set) this.elementsByOwner.get(this.ownerByMark.get(metaClass));
    }

}
