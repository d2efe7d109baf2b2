/*
 * Orders mark descriptors alphabetically by label, ignoring case, so "alpha" sorts before "Beta".
 */
package com.jalroria.mma.html;

import java.util.Comparator;

final class PropertyComparator implements Comparator
{
	final PropertySearchWriter writer;
	PropertyComparator(final PropertySearchWriter writer) {
		this.writer = writer;
	}

	public int compareDescriptors(final MarkDescriptor d1, final MarkDescriptor d2) {
		return d1.getLabel().compareToIgnoreCase(d2.getLabel());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Objects that are not MarkDescriptor instances make the cast throw ClassCastException.
		return compareDescriptors((MarkDescriptor)o1, (MarkDescriptor)o2);
	}

}
