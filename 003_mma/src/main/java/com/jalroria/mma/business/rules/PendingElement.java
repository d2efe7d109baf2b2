/*
 * Immutable pair of a metaclass hint and a remaining depth, kept for each queued element.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.definition.Metaclass;

class PendingElement
{

	final int depth;

	final Metaclass scope;

	PendingElement(Metaclass scope, int depth)
	{
		super();
		this.scope = scope;
		this.depth = depth;
	}
}
