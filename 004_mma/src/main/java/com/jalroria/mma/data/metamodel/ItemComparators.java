package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.ModelNode;

import java.util.Comparator;

/**
 * Written from its callers (the item trees of ui.common): the order of metamodel nodes, packages
 * before metaclasses, each kind in its own natural order (MetaPackage and Metaclass compareTo).
 */
public final class ItemComparators {

	public static final ConceptOrder CONCEPT_ORDER = new ConceptOrder();

	public static final class ConceptOrder implements Comparator {

		public int compareConcepts(ModelNode one, ModelNode other) {
			boolean onePackage = one instanceof MetaPackage;
			if (onePackage != other instanceof MetaPackage) {
				return onePackage ? -1 : 1;
			}
			if (one instanceof Comparable && one.getClass() == other.getClass()) {
				return ((Comparable) one).compareTo(other);
			}
			return one.getName().compareTo(other.getName());
		}

		@Override
		public int compare(Object one, Object other) {
			return compareConcepts((ModelNode) one, (ModelNode) other);
		}
	}
}
