/*
 * Gathers EModelElements into a set, so repeats are kept once; getElements returns the live set
 * itself, and owner holds the PathSearch passed in.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementCollector {
    final PathSearch owner;
    private Set elements;

    ElementCollector(PathSearch pathsearch) {
        owner = pathsearch;
        elements = new HashSet();
    }

    void add(EModelElement element) {
        elements.add(element);
    }

    Set getElements() {
        return elements;
    }
}
