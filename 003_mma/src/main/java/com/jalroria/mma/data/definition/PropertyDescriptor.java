/*
 * Holds an immutable label, a value type and a description for one property entry, such as one
 * added to an EntryGroup.
 */
package com.jalroria.mma.data.definition;

public class PropertyDescriptor {
	private final String label;
	private final Named valueType;
	private final String description;
	
	public PropertyDescriptor(String label, Named valueType, String description) {
		this.label = label;
		this.valueType = valueType;
		this.description = description;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Named getValueType() {
		return valueType;
	}
	
	public String getDescription() {
		return description;
	}
}
