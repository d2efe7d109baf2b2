/*
 * Orders MetaPackage objects by String.compareTo on their names, which compares UTF-16 code units,
 * so "Z" sorts before "a". Any other argument type throws ClassCastException.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaPackage;

import java.util.Comparator;

/**
 * Sorts classifiers alphabetically by name.
 *
 */
class ElementNameComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        MetaPackage first = (MetaPackage) o1;
        MetaPackage second = (MetaPackage) o2;
        return compareElements(first, second);
    }

    public int compareElements(MetaPackage o1, MetaPackage o2) {
        return o1.getName().compareTo(o2.getName());
    }

}
