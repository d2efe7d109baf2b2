package com.jalroria.mma.data.relation;

import com.jalroria.mma.business.relations.ComparisonResult;

import com.jalroria.mma.data.metamodel.MetaClass;

/**
 * Immutable record of how source overlaps target, with the ComparisonResult read in that direction.
 */
public class ElementRelation {

	private final MetaClass source;

	private final MetaClass target;

	private final ComparisonResult relation;

	public ElementRelation(MetaClass source, MetaClass target,
			ComparisonResult relation) {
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

	public ComparisonResult getRelation() {
		return relation;
	}

}
