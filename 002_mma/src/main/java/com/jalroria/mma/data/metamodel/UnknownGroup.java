/*
 * Provides the single shared metamodel for unidentified items; the private constructor prevents
 * any other instance.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.MetaModel;

public class UnknownGroup extends MetaModel
{
	public static final MetaModel UNKNOWN = new UnknownGroup("Unknown items", "Items that could not be identified of some reasons.");
	
	private UnknownGroup(String name, String description)
	{
		super(name, description);
	}

}
