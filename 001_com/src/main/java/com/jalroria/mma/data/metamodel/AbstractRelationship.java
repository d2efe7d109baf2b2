package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Severity;

/**
 * Written from its callers: a relationship end of a metamodel (a part, a property or a marked
 * reference) from a metaclass to another, with its multiplicity and the severity of its rule.
 * 003's data.definition.RelationEnd.
 */
public abstract class AbstractRelationship extends NamedElement2 implements CategorizedType {

	/** An upper bound of this value stands for an unlimited number. */
	public static final int UNLIMITED = 100000;

	private final MetaClass metaclass;
	private final MetaClass parent;
	private MetaClass target;
	private final Severity severity;
	private final int lowerBound;
	private final int upperBound;
	private ElementGroup owner;

	protected AbstractRelationship(String name, String description, MetaClass metaclass, MetaClass parent,
			MetaClass target, Severity severity, int lowerBound, int upperBound) {
		super(name, description);
		this.metaclass = metaclass;
		this.parent = parent;
		this.target = target;
		this.severity = severity;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		if (metaclass == null) {
			throw new ConstraintViolation(parent, "Unimported metaclass inherited",
					"The metaclass has a generalization relationship to a metaclass that is not part of this metamodel, nor its imported metamodels");
		}
	}

	@Override
	public Severity getKind() {
		return severity;
	}

	public Severity getSeverity() {
		return severity;
	}

	/** The metaclass that defines this relationship. */
	public MetaClass getMetaClass() {
		return metaclass;
	}

	/** The metaclass at the source end (the one that owns or refers). */
	public MetaClass getSourceMetaclass() {
		return parent;
	}

	/** The metaclass at the target end. */
	public MetaClass getTargetMetaclass() {
		return target;
	}

	protected void setTargetMetaclass(MetaClass target) {
		this.target = target;
	}

	/** The metaclass at the source end. */
	@Override
	public MetaClass getParent() {
		return parent;
	}

	public MarkKindRegistry getMetamodel() {
		return metaclass.getRootModel();
	}

	public int getLowerBound() {
		return lowerBound;
	}

	public int getUpperBound() {
		return upperBound;
	}

	/** The exclusive-or group this relationship belongs to, or null. */
	public ElementGroup getOwner() {
		return owner;
	}

	public void setGroup(ElementGroup owner) {
		this.owner = owner;
	}

	public boolean isMandatory() {
		return lowerBound > 0;
	}

	public boolean isSingleValued() {
		return upperBound == 1;
	}

	public boolean isExactlyOne() {
		return lowerBound == 1 && upperBound == 1;
	}

	public boolean isOptional() {
		return lowerBound == 0 && upperBound == 1;
	}

	/** The multiplicity in words, e.g. "optionally one", "at least one", "two to five". */
	public String describeMultiplicity() {
		int min = lowerBound;
		int max = upperBound;
		if (min == 0) {
			if (max == 0) {
				return "no";
			} else if (max == 1) {
				return "optionally one";
			} else if (max == UNLIMITED) {
				return "arbitrary number of";
			}
			return "no more than " + word(max);
		} else if (min == 1) {
			if (max == 1) {
				return "exactly one";
			} else if (max == UNLIMITED) {
				return "at least one";
			}
		}
		if (min == max) {
			return "exactly " + word(min);
		}
		if (max == UNLIMITED) {
			return "at least " + word(min);
		}
		return word(min) + " to " + word(max);
	}

	private static String word(int i) {
		String[] words = { "none", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
				"eleven", "twelve" };
		return i >= 0 && i < words.length ? words[i] : Integer.toString(i);
	}
}
