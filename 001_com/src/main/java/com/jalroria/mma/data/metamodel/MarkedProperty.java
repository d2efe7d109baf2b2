package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;

/**
 * Written from its callers: a reference from a metaclass to another through a mark (a property
 * whose values are model elements), seen from the referenced metaclass.
 * 003's data.definition.LabelledPropertyDefinition.
 */
public class MarkedProperty extends AbstractRelationship {

	private final MarkKind markKind;

	public MarkedProperty(MetaClass metaclass, MetaClass source, MetaClass target, MarkKind markKind,
			int lowerBound, int upperBound) {
		super(markKind.getLabel(), "", metaclass, source, target, null, lowerBound, upperBound);
		this.markKind = markKind;
	}

	public MarkKind getMarkKind() {
		return markKind;
	}
}
