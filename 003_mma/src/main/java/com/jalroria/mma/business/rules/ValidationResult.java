package com.jalroria.mma.business.rules;

/**
 * The outcome of validating a property value against its definition (MarkValidator.validate):
 * OK, an invalid value, too few or too many values, values that are not unique, or a definition
 * whose expression cannot be evaluated.
 */
public enum ValidationResult {
	OK,
	INVALID_VALUE,
	UNDERFLOW,
	OVERFLOW,
	NONUNIQUE_VALUES,
	INVALID_MARK_DEF
}
