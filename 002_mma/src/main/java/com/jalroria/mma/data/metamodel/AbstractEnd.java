/*
 * Holds one end of a relationship between a source and a target metaclass, with its bounds,
 * severity, optional owner and optional group. getContainer reports the target and getPackage
 * reports the source's owner model. The owner may be null at construction and can be set later
 * through setOwner. requireOwner throws a ModelException while it is still missing.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.ModelNode;

import com.jalroria.mma.data.common.Severity;

public abstract class AbstractEnd extends ModelNode2 implements SeverityHolder
{
	private final Metaclass source;
	private final Metaclass target;
	private Metaclass owner;
	private final Severity kind;
	private final int lowerBound;
	private final int upperBound;
	private EndGroup group;

	protected AbstractEnd(String label, String docs, Metaclass source, Metaclass target, Metaclass owner,
			Severity kind, int lowerBound, int upperBound)
	{
		super(label, docs);
		this.source = source;
		this.target = target;
		this.owner = owner;				
		this.kind = kind;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		
		// A null source is rejected only after all fields are assigned, and the error is reported
		// against the target. Because super runs first, a subclass constructor fails before
		// setting any of its own fields.
		if(source == null)
			throw new ModelException(target, "Unimported metaclass inherited", "The metaclass has a generalization relationship to a metaclass that is not part of this metamodel, nor its imported metamodels");
	}

	@Override
	public Severity getSeverity()
	{
		return kind;
	}

	public EndGroup getGroup()
	{
		return group;
	}

	public Metaclass getOwner()
	{
		return owner;
	}
	
	protected void setOwner(Metaclass owner) {
		this.owner = owner;
	}

	public Metaclass getSource()
	{
		return source;
	}

	public Metaclass getTarget()
	{
		return target;
	}

	public int getLowerBound()
	{
		return lowerBound;
	}

	public int getUpperBound()
	{
		return upperBound;
	}

	public void setGroup(EndGroup group)
	{
		this.group = group;
	}

	/**
	 * Special pairs are checked before the general rules: lower 0 is handled completely first,
	 * then lower 1 with upper 1 or 100000, then equal bounds, then upper 100000. For example 0..5
	 * gives "no more than five", 1..3 falls through to "one to three", 4..4 gives "exactly four"
	 * and 2..100000 gives "at least two".
	 */
	public String describeMultiplicity()
	{
		int lower = getLowerBound();
		int upper = getUpperBound();
		if (lower == 0)
		{
			if (upper == 0) { return "no"; }
			if (upper == 1) { return "optionally one"; }
			if (upper == 100000) { return "arbitrary number of"; }
			return "no more than " + numberWord(upper);
		}
		if (lower == 1)
		{
			if (upper == 1) { return "exactly one"; }
			if (upper == 100000) { return "at least one"; }
		}
		if (lower == upper)
		{
			return "exactly " + numberWord(lower);
		}
		if (upper == 100000) { return "at least " + numberWord(lower); }
		return numberWord(lower) + " to " + numberWord(upper);
	}

	/**
	 * Spells out 0 to 12 as words; any other value, including a negative one, comes back as its
	 * decimal digits, so 13..20 reads "13 to 20".
	 */
	private String numberWord(int count)
	{
		switch (count)
		{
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
				return Integer.toString(count);
		}
	}
	
	public void requireOwner(String metaclassName) {
		if(owner == null) {			
			throw new ModelException(getSource(), "Unavailable "
					+ metaclassName + " metaclass",
					"A metaclass that has a generalization relationship to this metaclass is missing");
		}
	}
	
	public boolean isExactlyOne() {
		if (getLowerBound() == 1 && getUpperBound() == 1)
		{
			return true;
		}
		return false;
	}
	
	public boolean isOptional() {
		if (getLowerBound() == 0 && getUpperBound() == 1)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Unlike isExactlyOne and isOptional, only the upper bound is checked, so both 0..1 and 1..1
	 * count.
	 */
	public boolean isAtMostOne() {
		if (getUpperBound() == 1)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public MetaModel getPackage() {
		return getSource().getOwnerModel();
	}

	@Override
	public ModelNode getContainer() {
		return getTarget();
	}

}
