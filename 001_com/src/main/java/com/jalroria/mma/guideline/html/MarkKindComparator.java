package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

/**
 * Orders marks by the kind of their metaclass, using MarkKind.order.
 */
class MarkKindComparator implements Comparator {
	final ConstraintListSection owner;

	/**
	 * @param caller
	 *            associated caller object.
	 */
	MarkKindComparator(ConstraintListSection caller) {
		this.owner = caller;
	}

	/**
	 * Compares two marks by the order of their mark kinds.
	 */
	public int compareMarks(MetaProperty e1, MetaProperty e2) {
		return MarkKind.order(e1.getMetaclass(), e2.getMetaclass());
	}

	/**
	 * Returns a negative integer, zero, or a positive integer as the first mark
	 * comes before, is equal to, or comes after the second.
	 * 
	 * @param o1
	 *            a mark
	 * @param o2
	 *            a mark
	 * @return comparison result.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be MetaProperty instances; anything else throws ClassCastException.
		return compareMarks((MetaProperty) o1, (MetaProperty) o2);
	}
}
