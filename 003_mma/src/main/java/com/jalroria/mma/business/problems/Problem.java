package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Base class for all problems.
 * 
 */
public abstract class Problem {

	private final RuleLevel kind;

	/**
	 * Counts every Problem built in this JVM across all subclasses.
	 */
	private static int instanceCounter = 0;

	/**
	 * Serialno which is number of problems instantiated within JVM at the moment of construction of the instance
	 */
	private final int serial;

	abstract public String getLabel();

	public RuleLevel getKind() {
		return kind;
	}

	abstract public EModelElement getModelElement();

	abstract public String getName();

	public abstract Metaclass getUmlElement();

	abstract public MetaModel getOwner();

	/**
	 * Object to be opened for this problem
	 * 
	 * @return Object to open, or null
	 */
	public Object getTarget() {
		// No target by default; subclasses override to name an object to open.
		return null;
	}

	/**
	 * Provides human readable description of the issue
	 */
	abstract public String describe(LabelFormatter formatter);

	/**
	 * 
	 * @return Text to support user in correcting the problem
	 */
	public String getAdvice(LabelFormatter formatter) {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Problems may have additional details the user should be aware of. (To be implemented by sub-classes as needed)
	 * 
	 * @return Details or empty string
	 */
	abstract public String getDetail();

	/**
	 * Provides short text for use in summary tables.
	 */
	public abstract String getMessage();

	/**
	 * Serialno which is number of problems instantiated within JVM at the moment of construction of the instance
	 */
	public int getSerial() {
		return serial;
	}

	Problem(RuleLevel kind) {
		this.kind = kind;
		// Incremented before assignment, so the first problem gets serial 1 and serials grow with
		// creation order.
		instanceCounter++;
		this.serial = instanceCounter;
	}

	/**
	 * Checks against a similar instance for everything but the serial
	 * 
	 */
	boolean isSameKind(Problem otherProblem) {
		// Exact runtime classes must match; a subclass instance never counts as the same kind.
		if (!getClass().equals(otherProblem.getClass()))
			return false;
		if (!kind.equals(otherProblem.kind))
			return false;
		return true;
	}

	/**
	 * Equality that treats two nulls as equal and null against non-null as different.
	 */
	protected boolean sameOrBothNull(Object o1, Object o2) {
		if (o1 == null) {
			if (o2 == null)
				return true;
			else
				return false;
		}
		if (o2 == null)
			return false;
		return o1.equals(o2);
	}
}
