package com.jalroria.mma.data.relation;

import com.jalroria.mma.data.metamodel.MetaClass;

/**
 * Immutable record of how source overlaps target, with the OverlapKind read in that direction.
 */
public class ElementRelation {

	private final MetaClass source;

	private final MetaClass target;

	private final OverlapKind relation;

	public ElementRelation(MetaClass source, MetaClass target,
			OverlapKind relation) {
		this.source = source;
		this.target = target;

		this.relation = relation;
	}

	public MetaClass getSource() {
		return source;
	}

	public MetaClass getTarget() {
		return target;
	}

	public OverlapKind getRelation() {
		return relation;
	}

}
