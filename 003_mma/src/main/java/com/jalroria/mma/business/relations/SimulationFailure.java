package com.jalroria.mma.business.relations;

/**
 * The failures ModelSimulator reports while instantiating a metamodel.
 */
public enum SimulationFailure {
	ILLEGAL_COMPOSITION,
	ILLEGAL_SHARING,
	ILLEGAL_MARK_NAME,
	ILLEGAL_MARK_DEFAULT_VALUE
}
