package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Severity;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Written from its callers: orders the metaclasses of one item kind of a registry so that the one
 * with more KEY properties comes first, then by name (003's
 * data.definition.MetaclassPriorityComparator). All properties must be added before the first
 * comparison.
 */
class ItemCountComparator implements Comparator {

	final MarkKindRegistry owner;

	ItemCountComparator(MarkKindRegistry owner) {
		this.owner = owner;
	}

	private static int countKeyProperties(MetaClass metaClass) {
		int count = 0;
		for (Iterator iter = metaClass.getAllProperties().iterator(); iter.hasNext();) {
			if (Severity.KEY.equals(((AbstractRelationship) iter.next()).getKind())) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int compare(Object o1, Object o2) {
		MetaClass left = (MetaClass) o1;
		MetaClass right = (MetaClass) o2;
		int difference = countKeyProperties(right) - countKeyProperties(left);
		return difference != 0 ? difference : left.compareNames(right);
	}
}
