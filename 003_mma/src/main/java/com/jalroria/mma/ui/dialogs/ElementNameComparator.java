/*
 * Orders picker items case-insensitively by the sort name ScopedElementList gives them, so models
 * and unloaded items sort together; for example "alpha" precedes "Beta".
 */
package com.jalroria.mma.ui.dialogs;

import java.util.Comparator;

class ElementNameComparator implements Comparator {
	final ScopedElementList itemLabels;

	ElementNameComparator(final ScopedElementList itemLabels) {
		this.itemLabels = itemLabels;
	}

	@Override
	public int compare(Object o1, Object o2) {
		String s1 = itemLabels.getSortName(o1);
		String s2 = itemLabels.getSortName(o2);
		return s1.compareToIgnoreCase(s2);
	}
}
