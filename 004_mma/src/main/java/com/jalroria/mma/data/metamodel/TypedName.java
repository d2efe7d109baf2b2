/*
 * A package-private immutable pair. The constructor takes the name first and then the type, the
 * reverse of the field order.
 */
package com.jalroria.mma.data.metamodel;

class TypedName {
	private final String type;

	private final String name;

	public TypedName(String name, String type) {
		this.type = type;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

}
