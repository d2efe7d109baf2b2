package com.jalroria.mma.data.metamodel;

/**
 * Written from its callers: a named value a metamodel element refers to; 003's
 * data.definition.NamedValue.
 */
public class Reference {
	private final String name;
	private final String value;

	public Reference(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
