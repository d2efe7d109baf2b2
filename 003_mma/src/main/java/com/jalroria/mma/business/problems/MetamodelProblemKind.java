package com.jalroria.mma.business.problems;

/**
 * The kinds of problems found in a metamodel definition. MetamodelProblem gives each its message
 * and description.
 */
public enum MetamodelProblemKind {
	UNKNOWN_META_CLASS_DEFINITION,
	ILLEGAL_MARK_DEF_EXPRESSION,
	ILLEGAL_ENUMERATION_LITERAL,
	INVALID_MARK_DEFINITION,
	UNKNOWN_MARK_DEFINITION,
	INCONSISTENT_META_MODEL,
	AMBIGUOUS_META_MODEL
}
