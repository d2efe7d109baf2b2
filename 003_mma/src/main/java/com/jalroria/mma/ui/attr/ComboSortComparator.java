/*
 * Orders combo entries with String.compareTo, which is case-sensitive. Both arguments must be
 * Strings, or the cast in compare throws ClassCastException.
 */
package com.jalroria.mma.ui.attr;

import java.util.Comparator;

class ComboSortComparator implements Comparator {

final ComboEditor instance;

		ComboSortComparator(final ComboEditor instance) {
			super();
			this.instance = instance;
		}

		public int compareStrings(final String s1, final String s2) {
			return s1.compareTo(s2);
		}

		@Override
		public int compare(final Object b1, final Object b2) {
			return compareStrings((String) b1, (String) b2);
		}

	}
