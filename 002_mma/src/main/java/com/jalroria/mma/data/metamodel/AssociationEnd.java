/*
 * An end between metaclasses that adds an ordering number, a navigability flag and an aggregation
 * keyword; its label and docs are always empty strings.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.Severity;

public class AssociationEnd extends AbstractEnd
{
	private final boolean navigable;
	private final int order;
	private Keyword aggregation = null;

	public AssociationEnd(Metaclass source,	Metaclass target, Metaclass owner,
			Severity kind, int lowerBound, int upperBound, int order, boolean navigable)
	{
		super("", "", source, target, owner, kind, lowerBound, upperBound);
		this.order = order;
		this.navigable = navigable;
	}

	/**
	 * Setting SIBLINGS makes the owner collect inherited properties from the target, so the owner
	 * must already be set when this is called.
	 */
	public void setAggregation(Keyword aggregation)
	{
		this.aggregation = aggregation;
		if (Keyword.SIBLINGS.equals(aggregation))
			getOwner().collectInheritedProperties(getTarget());
	}

	public Keyword getAggregation() {
		return aggregation;
	}

	public int getOrder() {
		return order;
	}

	public boolean isNavigable() {
		return navigable;
	}
}
