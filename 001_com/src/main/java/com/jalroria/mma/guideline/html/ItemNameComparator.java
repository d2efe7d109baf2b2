/*
 * Orders MetaClass objects by String.compareTo on their names. Any other argument type throws
 * ClassCastException.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Comparator;

/**
 * Sorts metaclasses alphabetically by name; a null metaclass compares as equal.
 *
 */
class ItemNameComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        MetaClass ef1 = (MetaClass) o1;
        MetaClass ef2 = (MetaClass) o2;
        return compareItemNames(ef1, ef2);
    }

    public int compareItemNames(MetaClass ef1, MetaClass ef2) {
        // If either argument is null, the pair compares as equal and no name is read.
        if (ef1 == null || ef2 == null)
            return 0;
        return ef1.getName().compareTo(ef2.getName());
    }

}
