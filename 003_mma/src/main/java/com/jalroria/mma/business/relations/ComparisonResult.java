package com.jalroria.mma.business.relations;

/**
 * How the set of elements one metaclass (or property) accepts relates to the set another one
 * accepts, as ItemRelator works it out: the same set, a subset, a superset, an overlap, or no
 * common element.
 */
public enum ComparisonResult {
	EQUALS,
	SUBSETS,
	SUPERSETS,
	SHARES,
	DISJOINT
}
