package com.jalroria.mma.data.metamodel;

/**
 * Written from its callers: anything that can type a metaclass property (a metaclass, an
 * enumeration, a data type or a primitive type); 003's data.definition.Named.
 */
public interface NamedType {
	String getName();
}
