package com.jalroria.mma.business.relations;

/**
 * The class of values a property definition accepts, as ItemRelator.classify reads it from the
 * definition's keyword (SOME, ANY, NONE, OTHER) or its value (FIXED, DYNAMIC).
 */
public enum CardinalityKind {
	SOME,
	ANY,
	NONE,
	OTHER,
	FIXED,
	DYNAMIC
}
