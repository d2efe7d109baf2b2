package com.jalroria.mma.ui.attribute;

import java.util.Comparator;

// Sorts "Standard" first and empty strings last.
class StandardFirstComparator implements Comparator<String> {

    @Override
	public int compare(final String arg0, final String arg1) {
        // "Standard" is matched ignoring case.
        if (("Standard".equalsIgnoreCase(arg0) && "Standard".equalsIgnoreCase(arg1))
                || ("".equals(arg0) && "".equals(arg1))) {
            return arg0.compareTo(arg1);
        }
        if ("Standard".equalsIgnoreCase(arg0) || "".equals(arg1)) {
            return -1;
        }
        if ("Standard".equalsIgnoreCase(arg1) || "".equals(arg0)) {
            return 1;
        }
        // All other pairs use case-sensitive String order, so neither argument may be null.
        return arg0.compareTo(arg1);
    }

}
