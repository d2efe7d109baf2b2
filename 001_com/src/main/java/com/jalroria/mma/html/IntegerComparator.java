/*
 * Orders two Integer objects by numeric value. Any non-Integer argument fails at the cast with a
 * ClassCastException.
 */
package com.jalroria.mma.html;

import java.util.Comparator;

class IntegerComparator implements Comparator {

    final PropertySearchWriter outer;

    IntegerComparator(PropertySearchWriter outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((Integer) o1).compareTo((Integer) o2);
    }
}
