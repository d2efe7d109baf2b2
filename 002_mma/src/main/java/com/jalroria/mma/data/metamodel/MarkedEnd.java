/*
 * An end whose label comes from a mark kind, which getKind returns; it passes a null severity, so
 * getSeverity returns null.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;

import com.jalroria.mma.data.common.MarkKind;

public class MarkedEnd extends AbstractEnd
{
	private MarkKind kind2;

	public MarkedEnd(Metaclass source, Metaclass target, Metaclass owner,
			MarkKind kind, int lowerBound, int upperBound)	{
		super(kind.getLabel(), "", source, target, owner, null, lowerBound, upperBound);
		kind2 = kind;
	}
	
	public MarkKind getKind() {
		return kind2;
	}

}
