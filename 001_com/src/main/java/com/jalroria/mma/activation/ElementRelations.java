package com.jalroria.mma.activation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Container for temporarily relating two elements.
 *
 */
public class ElementRelations {

    // Hash table storing related elements
        private final Map elementRelations;

    public ElementRelations() {
        elementRelations = new HashMap();
    }

    /**
     * Map an EModelElement to another EModelElement.
     *
     * @param elem
     * @param relatedElem
     */
    public void relate(EModelElement elem, EModelElement relatedElem){
        Set values = (Set)this.elementRelations.get(elem);

        // A set is created on the first relation of an element. Duplicate related elements
        // collapse.
        if(values == null) {
            values = new HashSet();
        }

        values.add(relatedElem);
        this.elementRelations.put(elem, values);
    }

    /**
     * Retrive a Set of values related to the key.
     *
     * @param elem EModelElement
     * @return related
     */
    public Set getRelated(EModelElement elem){
        Set values = (Set)this.elementRelations.get(elem);

        // An unknown element gets a new empty set that is not stored, so adding to it relates
        // nothing. Known elements return the live set.
        if (values == null) {
            values = new HashSet();
        }

        return values;
    }
}
