package com.jalroria.mma.data.metamodel;

public class UnknownGroup extends ElementGroup
{
	/**
	 * The single group for all unknown items; the private constructor prevents a second one.
	 */
	public static final ElementGroup UNKNOWN = new UnknownGroup("Unknown items", "Items that could not be identified of some reasons.");
	
	private UnknownGroup(String name, String description)
	{
		super(name, description);
	}

}
