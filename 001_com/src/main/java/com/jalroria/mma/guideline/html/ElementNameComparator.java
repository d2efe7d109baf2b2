package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.Classifier2;

import java.util.Comparator;

/**
 * Sorts classifiers alphabetically by name.
 *
 */
class ElementNameComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        Classifier2 first = (Classifier2) o1;
        Classifier2 second = (Classifier2) o2;
        return compareElements(first, second);
    }

    public int compareElements(Classifier2 o1, Classifier2 o2) {
        // Plain String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
        // A null name throws.
        return o1.getName().compareTo(o2.getName());
    }

}
