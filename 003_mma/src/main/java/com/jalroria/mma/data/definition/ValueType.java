/*
 * Fixed set of primitive value types used as property value types. The constructors are private,
 * so only these three constants exist.
 */
package com.jalroria.mma.data.definition;

public class ValueType implements Named{

	public static final ValueType STRING = new ValueType("String");
	public static final ValueType BOOLEAN = new ValueType("Boolean");
	public static final ValueType INTEGER = new ValueType("Integer");
	
	private final String name;
	
	private ValueType() {
		this.name = "";
	}
	
	private ValueType(String s){
		this.name = s;
	}
	
	@Override
	public String getName() {
		return name;
	}
}
