package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Comparator;

import org.eclipse.uml2.uml.Property;

/**
 * Comparator for properties.
 */
final class PropertyComparator implements Comparator {

	/**
	 * Compares two properties by their association index and the item kind of their type.
	 * 
	 * @param property1 the first property to compare
	 * @param property2 the second property to compare
	 * @return whether the first property is smaller or equal or greater than the second
	 */
	public int compareProperties(Property property1, Property property2) {
		int id1 = PropertyInfo.getAssociationIndex(property1);
		int id2 = PropertyInfo.getAssociationIndex(property2);
		// Association indexes are compared directly rather than subtracted, so no int overflow can
		// flip the sign.
		if (id1 < id2) {
			return -1;
		} else if (id1 > id2) {
			return 1;
		} else {
			// Equal indexes fall back to the item kind order of each property's type.
			return ItemKind.order(ClassModel.getItemKindOf(property1), ClassModel.getItemKindOf(property2));
		}
	}

	/**
	 * Compares two properties by their association index and the item kind of their type.
	 * 
	 * @param o1 the first object to compare
	 * @param o2 the second object to compare
	 * @return whether the first object is smaller or equal or greater than the second
	 */
	public int compare(Object o1, Object o2) {
		// Non-Property arguments throw ClassCastException from the cast.
		return compareProperties((Property) o1, (Property) o2);
	}
}
