package com.jalroria.mma.business.problems;

/**
 * How an exclusive-or group is broken: several of its alternatives exist (CONFLICT), or none of
 * its mandatory alternatives exists (UNFULFILLED).
 */
public enum ExclusiveOrKind {
	CONFLICT,
	UNFULFILLED
}
