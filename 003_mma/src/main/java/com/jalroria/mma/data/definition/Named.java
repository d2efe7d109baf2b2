package com.jalroria.mma.data.definition;

/**
 * An object that has a name.
 */
public interface Named {
	/**
	 * Lets any named object, such as a ValueType, serve as a property's value type.
	 */
	public abstract String getName();
}
