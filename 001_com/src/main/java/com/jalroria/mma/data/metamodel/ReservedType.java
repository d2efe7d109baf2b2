package com.jalroria.mma.data.metamodel;

/**
 * Written from its callers: the entry of a property's allowed values that stands for any value
 * (a property whose rule admits other values than its literals).
 */
public class ReservedType {
	@Override
	public String toString() {
		return "<any>";
	}
}
