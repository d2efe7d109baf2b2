/*
 * Describes one end of a relation between metaclasses: the metaclass at that end, the owning
 * parent metaclass, a child that subclasses may set later, a rule-level handle and lower and upper
 * multiplicity bounds. The bounds drive both the English phrasing of the multiplicity and the
 * single-valued and optional checks. The owner model is found through the end's metaclass, and a
 * relation group can be attached after construction.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.RuleLevel;

public abstract class RelationEnd extends ModelNode implements HasHandle {
	private final Metaclass metaclass;
	private final Metaclass parent;
	private Metaclass child;
	private final RuleLevel handle;
	private final int lowerBound;
	private final int upperBound;
	private RelationGroup group;
	
	protected RelationEnd(String name, String description, Metaclass metaclass, Metaclass parent, Metaclass child, RuleLevel handle, int lowerBound, int upperBound) {
		super(name, description);
		this.metaclass = metaclass;
		this.parent = parent;
		this.child = child;
		this.handle = handle;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		
		// The fields are already set, but a null metaclass still stops construction with a
		// ModelException reported against the parent.
		if (metaclass == null) {
			throw new ModelException(parent, "Unimported metaclass inherited", "The metaclass has a generalization relationship to a metaclass that is not part of this metamodel, nor its imported metamodels");
		}
	}

	@Override
	public RuleLevel getHandle() {
		return handle;
	}
	
	public RelationGroup getGroup() {
		return group;
	}
	
	public Metaclass getChild() {
		return child;
	}
	
	protected void setChild(Metaclass child) {
		this.child = child;
	}
	
	public Metaclass getMetaclass() {
		return metaclass;
	}
	
	public Metaclass getParentMetaclass() {
		return parent;
	}
	
	public int getLowerBound() {
		return lowerBound;
	}
	
	public int getUpperBound() {
		return upperBound;
	}
	
	public void setGroup(RelationGroup group) {
		this.group = group;
	}
	
	// an upper bound of 100000 stands for an unlimited number
	public String describeMultiplicity() {
		// Examples: (0,0) gives "no", (0,1) "optionally one", (0,5) "no more than five", (1,1)
		// "exactly one", (1,100000) "at least one".
		int min = getLowerBound();
		int max = getUpperBound();
		if (min == 0) {
			if (max == 0) {
				return "no";
			}
			else if (max == 1) {
				return "optionally one";
			}
			else if (max == 100000){
				return "arbitrary number of";
			}
			return "no more than " + numberWord(max);
		}
		else if (min == 1) {
			if (max == 1) {
				return "exactly one";
			}
			else if (max == 100000) {
				return "at least one";
			}
		}
		// Reached for min 1 with max other than 1 or 100000, and for any min above 1: (1,3) gives
		// "one to three", (2,2) "exactly two", (4,100000) "at least four", (2,20) "two to 20".
		if (min == max) {
			return "exactly " + numberWord(min);
		}
		if (max == 100000) {
			return "at least " + numberWord(min);
		}
		return numberWord(min) + " to " + numberWord(max);
	}
	
	/**
	 * Spells 0 to 12 as words; any other value falls back to its digits.
	 */
	private String numberWord(int i) {
		switch(i) {
		case 0: return "none";
		case 1: return "one";
		case 2: return "two";
		case 3: return "three";
		case 4: return "four";
		case 5: return "five";
		case 6: return "six";
		case 7: return "seven";
		case 8: return "eight";
		case 9: return "nine";
		case 10: return "ten";
		case 11: return "eleven";
		case 12: return "twelve";
		default: return Integer.toString(i);
		}
	}
	
	/**
	 * Call before relying on getChild, since child may still be null; kind only appears in the
	 * error title.
	 */
	public void requireChild(String kind) {
		if (this.child == null) {
			throw new ModelException(getMetaclass(), "Unavailable " + kind + " metaclass", "A metaclass that has a generalization relationship to this metaclass is missing");
		}
	}
	
	public boolean isExactlyOne() {
		if(this.getLowerBound() == 1 && this.getUpperBound() == 1)
			return true;
		return false;
	}
	
	public boolean isOptional() {
		if(this.getLowerBound() == 0 && this.getUpperBound() == 1)
			return true;
		return false;
	}
	
	// return true if getUpperBound() == 1, else false
	public boolean isSingleValued() {
		if(this.getUpperBound() == 1)
			return true;
		return false;
	}
	
	/**
	 * Relies on the metaclass being non-null, which the constructor enforces.
	 */
	@Override
	public MetaModel getOwnerModel() {
		return getMetaclass().getOwnerModel();
	}
	
	@Override
	public ModelNode getParent() {
		return getParentMetaclass();
	}
}
