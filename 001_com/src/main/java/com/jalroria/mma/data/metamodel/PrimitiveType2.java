package com.jalroria.mma.data.metamodel;

/**
 * Written from its callers: the primitive types a metaclass property may have; 003's
 * data.definition.ValueType. Only the constants exist.
 */
public class PrimitiveType2 implements NamedType {

	public static final PrimitiveType2 STRING = new PrimitiveType2("String");
	public static final PrimitiveType2 BOOLEAN = new PrimitiveType2("Boolean");
	public static final PrimitiveType2 INTEGER = new PrimitiveType2("Integer");
	public static final PrimitiveType2 UNLIMITED_NATURAL = new PrimitiveType2("UnlimitedNatural");

	private final String name;

	private PrimitiveType2(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
