package com.jalroria.mma.data.metamodel;

/**
 * Written from its callers: one attribute of a metamodel data type (a ContainerNode), with its
 * type and default value. 003's data.definition.PropertyDescriptor.
 */
public class PropertyDescriptor {

	private final String name;
	private final NamedType type;
	private final Object defaultValue;

	public PropertyDescriptor(String name, NamedType type, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public NamedType getType() {
		return type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
