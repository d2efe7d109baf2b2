/*
 * One end of a relation, built as a multiplicity element with an empty name and description. It
 * fixes an order number and a uniqueness flag, and its direction stays null until set.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.common.Direction;

public class RelationEnd extends MultiplicityElement {

	private Direction direction = null;

	private final int order;

	private final boolean unique;

	public RelationEnd(LeafItem superClass, LeafItem owner,
			LeafItem generalization, Aggregation aggregation, int minCount,
			int maxCount, int order, boolean unique) {
		super("", "", superClass, owner, generalization, aggregation,
				minCount, maxCount);
		this.order = order;
		this.unique = unique;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
		// Choosing BIDIRECTIONAL registers the owner with the generalization item, so the
		// generalization must be set before this call. Any other direction, including null, is
		// only stored.
		if (Direction.BIDIRECTIONAL.equals(direction)) {
			getGeneralization().addRelationEnd(getOwner());
		}
	}

	public Direction getDirection() {
		return direction;
	}

	public int getOrder() {
		return order;
	}

	public boolean isUnique() {
		return unique;
	}

}
