/*
 * A part-whole relation end whose two name strings are empty and whose order and derived flag are
 * fixed at construction. Its state can change later, and setting it to SIBLINGS makes the child
 * side collect inherited properties from the parent metaclass.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;

public class ItemLink extends RelationEnd {
	private Keyword state = null;
	private final int order;
	private final boolean derived;

	public ItemLink(Metaclass _metaclass, Metaclass _part, Metaclass _whole,
			RuleLevel aHandle, int _lowerBound, int _upperBound, int _order,
			boolean _derived) {
		super("", "", _metaclass, _part, _whole, aHandle, _lowerBound,
				_upperBound);
		order = _order;
		derived = _derived;
	}

	public void setState(Keyword _state) {
		state = _state;
		// Only SIBLINGS triggers the collection. Setting any other state afterwards leaves
		// properties that were already collected in place.
		if (Keyword.SIBLINGS.equals(_state)) {
			getChild().collectInheritedProperties(getParentMetaclass());
		}
	}

	public Keyword getState() {
		return state;
	}

	public int getOrder() {
		return order;
	}

	public boolean isDerived() {
		return derived;
	}
}
