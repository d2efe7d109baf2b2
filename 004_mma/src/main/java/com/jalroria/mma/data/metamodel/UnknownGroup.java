/*
 * Provides the one category for items that cannot be identified. The private constructor leaves
 * UNKNOWN_GROUP as the only instance.
 */
package com.jalroria.mma.data.metamodel;

public class UnknownGroup extends Category {

	public static final Category UNKNOWN_GROUP = new UnknownGroup("Unknown items",
			"Items that could not be identified of some reasons.");

	private UnknownGroup(String name, String description) {
		super(name, description);
	}

}
