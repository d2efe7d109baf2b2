package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;

/**
 * Written from its callers: a composite or shared part of a metaclass (the whole) owning or
 * referring to another (the part), with the order of the part among the whole's parts.
 * 003's data.definition.ItemLink.
 */
public class OrderedRelationship extends AbstractRelationship {

	private final int order;
	private final boolean derived;
	private ReservedKeyword markKindValue;

	public OrderedRelationship(MetaClass metaclass, MetaClass whole, MetaClass part, Severity severity,
			int lowerBound, int upperBound, int order, boolean derived) {
		super("", "", metaclass, whole, part, severity, lowerBound, upperBound);
		this.order = order;
		this.derived = derived;
	}

	public int getOrder() {
		return order;
	}

	/** The part (the metaclass owned or referred to by the whole). */
	public MetaClass getRole() {
		return getTargetMetaclass();
	}

	/**
	 * Records the kind of a constraint on this part (e.g. PARENT or SIBLINGS, which make the part
	 * take its properties from the whole or from its siblings).
	 */
	public void addConstraintKind(ReservedKeyword kind) {
		this.markKindValue = kind;
	}

	public ReservedKeyword getMarkKindValue() {
		return markKindValue;
	}

	/** Throws when the part has no metaclass; kind (e.g. "owned part") only shapes the title. */
	public void validate(String kind) {
		if (getRole() == null) {
			throw new ConstraintViolation(getMetaClass(), "Unavailable " + kind + " metaclass",
					"A metaclass that has a generalization relationship to this metaclass is missing");
		}
	}

	public boolean isDerived() {
		return derived;
	}
}
