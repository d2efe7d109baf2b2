/*
 * Gives an element a display name. DataType, EntryGroup and ItemCollection implement it, and
 * TargetEntry uses it as its target type.
 */
package com.jalroria.mma.data.metamodel;

public interface Named {

	public String getName();

}
