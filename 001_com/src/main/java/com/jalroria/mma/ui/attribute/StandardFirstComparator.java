/*
 * Orders display strings for choice lists, using plain lexical order between any two ordinary
 * strings.
 */
package com.jalroria.mma.ui.attribute;

import java.util.Comparator;

// Sorts "Standard" first and empty strings last.
class StandardFirstComparator implements Comparator<String> {

    @Override
	public int compare(final String first, final String second) {
        // Two "Standard" values in any case, or two empty strings, fall back to compareTo;
        // "STANDARD" sorts before "Standard" because 'T' comes before 't'.
        if (("Standard".equalsIgnoreCase(first) && "Standard".equalsIgnoreCase(second))
                || ("".equals(first) && "".equals(second))) {
            return first.compareTo(second);
        }
        // Example: ("Standard", "") gives -1 and ("", "Standard") gives 1.
        if ("Standard".equalsIgnoreCase(first) || "".equals(second)) {
            return -1;
        }
        if ("Standard".equalsIgnoreCase(second) || "".equals(first)) {
            return 1;
        }
        return first.compareTo(second);
    }

}
