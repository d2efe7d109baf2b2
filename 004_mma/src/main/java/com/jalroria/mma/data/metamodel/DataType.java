/*
 * Names the value types a property can hold. Both constructors are private, so the three constants
 * are the only instances; the no-argument constructor would give an empty name.
 */
package com.jalroria.mma.data.metamodel;

public class DataType implements Named {

	public static final DataType STRING_TYPE = new DataType("String");

	public static final DataType BOOLEAN_TYPE = new DataType("Boolean");

	public static final DataType INTEGER_TYPE = new DataType("Integer");

	private final String name;

	private DataType() {
		name = "";
	}
	private DataType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
