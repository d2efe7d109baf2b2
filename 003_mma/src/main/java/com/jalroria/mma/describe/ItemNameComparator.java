/*
 * Orders metaclasses by name for sorting item lists.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

class ItemNameComparator implements Comparator {
    public int compareItems(Metaclass item1, Metaclass item2) {
        // If either item is null the result is 0. Names are compared with String.compareTo, which
        // is case-sensitive, so uppercase letters sort before lowercase ones.
        if (item1 != null && item2 != null) {
            return item1.getName().compareTo(item2.getName());
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareItems((Metaclass)o1, (Metaclass)o2);
    }
}
