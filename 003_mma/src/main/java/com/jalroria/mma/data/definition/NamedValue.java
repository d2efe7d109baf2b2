/*
 * Pairs a name with a string value; both are fixed when the object is built.
 */
package com.jalroria.mma.data.definition;

class NamedValue {
	private final String value;
	private final String name;
	
	public NamedValue(String name, String value) {
		this.value = value;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
}
