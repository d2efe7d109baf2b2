/*
 * Keeps one HashSet of elements per RelationEnd key, created on first add, so countElements
 * returns distinct elements: adding an element twice counts once, and an unknown key counts 0.
 */
package com.jalroria.mma.business.modelrules;

import com.jalroria.mma.data.definition.RelationEnd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Counts the distinct model elements registered per end.
 */
class ElementCounter {

    private Map elementsByKey;

    ElementCounter() {
        elementsByKey = new HashMap();
    }

    void addElement(RelationEnd key, EModelElement element) {
        Set set = (Set) elementsByKey.get(key);
        if (set == null) {
            set = new HashSet();
            elementsByKey.put(key, set);
        }
        set.add(element);
    }

    int countElements(RelationEnd key) {
        Set set = (Set) elementsByKey.get(key);
        return set == null ? 0 : set.size();
    }

}
