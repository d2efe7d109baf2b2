package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

import org.eclipse.uml2.uml.Property;

/**
 * Comparator for class marks
 */
class MarkOrderComparator implements Comparator {

	final ClassModel owner;

	/**
	 * Constructor for the comparator
	 * 
	 * @param owner the class model whose metamodel the compared attributes are in
	 */
	MarkOrderComparator(final ClassModel owner) {
		this.owner = owner;
	}

	/**
	 * Compares the two attributes based on the order in which the marks should be displayed.
	 * 
	 * @param o1 the first object to compare
	 * @param o2 the second object to compare
	 */
	public int compare(final Object o1, final Object o2) {
		// Non-Property arguments throw ClassCastException, as the Comparator contract allows for
		// incomparable types.
		if (o1 instanceof Property && o2 instanceof Property) {
			// Mark kinds are resolved in the owner's metamodel each time two elements are
			// compared.
			return MarkKind.order(
				PropertyUtils.getMarkKind(owner.repository, (Property) o1), 
				PropertyUtils.getMarkKind(owner.repository, (Property) o2));
		} else {
			throw new ClassCastException();
		}
	}
}
