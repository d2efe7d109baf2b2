/*
 * Base for metamodel concepts that have a multiplicity. The owner, super class, aggregation and
 * minimum and maximum counts are fixed at construction, while the generalization and relation
 * group can be set later. A maximum of 100000 counts as unbounded. describeMultiplicity turns the
 * counts into English phrases. The category comes from the super class and the parent is the
 * owner.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;

public abstract class MultiplicityElement extends Concept implements Aggregated {

	private final LeafItem superClass;

	private final LeafItem owner;

	private LeafItem generalization;

	private final Aggregation aggregation;

	private final int minCount;

	private final int maxCount;

	private RelationGroup relationGroup;

	protected MultiplicityElement(String name, String description,
			LeafItem superClass, LeafItem owner, LeafItem generalization,
			Aggregation aggregation, int minCount, int maxCount) {
		super(name, description);
		this.superClass = superClass;
		this.owner = owner;
		this.generalization = generalization;
		this.aggregation = aggregation;
		this.minCount = minCount;
		this.maxCount = maxCount;
		// The fields are assigned first, but the exception leaves the constructor, so no instance
		// with a null super class is ever returned. getGroup depends on this.
		if (superClass == null) {
			throw new ModelException(owner, "Unimported metaclass inherited",
					"The metaclass has a generalization relationship to a metaclass that is not part of this metamodel, nor its imported metamodels");
		}
	}

	@Override
	public Aggregation getAggregation() {
		return aggregation;
	}

	public RelationGroup getRelationGroup() {
		return relationGroup;
	}

	public LeafItem getGeneralization() {
		return generalization;
	}

	protected void setGeneralization(LeafItem generalization) {
		this.generalization = generalization;
	}

	public LeafItem getSuperClass() {
		return superClass;
	}

	public LeafItem getOwner() {
		return owner;
	}

	public int getMinCount() {
		return minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setRelationGroup(RelationGroup relationGroup) {
		this.relationGroup = relationGroup;
	}

	public String describeMultiplicity() {
		int minCount = getMinCount();
		int maxCount = getMaxCount();
		if (minCount == 0) {
			if (maxCount == 0) {
				return "no";
			}
			if (maxCount == 1) {
				return "optionally one";
			}
			// 100000 is the unbounded maximum: 0..100000 reads "arbitrary number of" and 1..100000
			// reads "at least one".
			if (maxCount == 100000) {
				return "arbitrary number of";
			}
			return "no more than " + numberWord(maxCount);
		}

		// A minimum of one with any other maximum falls through to the general case, so 1..5
		// becomes "one to five".
		if (minCount == 1) {
			if (maxCount == 1) {
				return "exactly one";
			}
			if (maxCount == 100000) {
				return "at least one";
			}
		}

		// Only minimums of two or more can reach this line with equal counts, so 3..3 gives
		// "exactly three".
		if (minCount == maxCount) {
			return "exactly " + numberWord(minCount);
		}

		if (maxCount == 100000) {
			return "at least " + numberWord(minCount);
		}

		// For example, 2..5 gives "two to five". Counts above twelve stay as digits, so 0..20
		// gives "no more than 20".
		return numberWord(minCount) + " to " + numberWord(maxCount);
	}

	private String numberWord(int number) {
		switch (number) {
		case 0:
			return "none";
		case 1:
			return "one";
		case 2:
			return "two";
		case 3:
			return "three";
		case 4:
			return "four";
		case 5:
			return "five";
		case 6:
			return "six";
		case 7:
			return "seven";
		case 8:
			return "eight";
		case 9:
			return "nine";
		case 10:
			return "ten";
		case 11:
			return "eleven";
		case 12:
			return "twelve";
		default:
			return Integer.toString(number);
		}
	}

	/**
	 * Precondition check for callers that need the generalization. The ModelException is reported
	 * against the super class, not the owner.
	 */
	public void requireGeneralization(String name) {
		if (generalization == null) {
			throw new ModelException(getSuperClass(), "Unavailable " + name
					+ " metaclass",
					"A metaclass that has a generalization relationship to this metaclass is missing");
		}
	}

	public boolean isExactlyOne() {
		if (getMinCount() == 1 && getMaxCount() == 1) {
			return true;
		}
		return false;
	}

	public boolean isOptional() {
		if (getMinCount() == 0 && getMaxCount() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * True for both 0..1 and 1..1. isOptional and isExactlyOne each match only one of these.
	 */
	public boolean isMaxOne() {
		if (getMaxCount() == 1) {
			return true;
		}
		return false;
	}

	@Override
	public Category getGroup() {
		return getSuperClass().getGroup();
	}

	@Override
	public Concept getParent() {
		return getOwner();
	}

}
