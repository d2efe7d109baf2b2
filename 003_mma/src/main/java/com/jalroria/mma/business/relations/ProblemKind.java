/*
 * Fixed table of metamodel check outcomes: each constant pairs a RuleLevel with a message, both
 * set once by the constructor and only read through the two getters.
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.common.RuleLevel;

/**
 * The problems ModelChecker finds in a metamodel. Each has the level it is reported with (its
 * handle, whose message heads the report line) and a short text.
 */
public enum ProblemKind {
	/**
	 * Only RuleLevel.RULE and RuleLevel.RECOMMENDATION are used here; a new constant must supply
	 * both a level and a message, since the one constructor takes both.
	 */
	UNUSED_ENUMERATION(RuleLevel.RECOMMENDATION, "Unused enumeration"),
	INSTANTIATION(RuleLevel.RULE, "The metamodel cannot be instantiated"),
	CONCRETE_ITEM(RuleLevel.RECOMMENDATION, "Concrete metaclass of the general item kind"),
	UNUSED_CONCRETE_META_CLASS(RuleLevel.RECOMMENDATION, "Concrete metaclass that is never composed"),
	UNDEFINED_MANDATORY_MARK_KIND(RuleLevel.RULE, "Mandatory property not defined"),
	USER_DEFINED_MARK_WITHOUT_STEREOTYPE(RuleLevel.RULE, "User-defined property without stereotypes property"),
	ABSTRACT_LEAF(RuleLevel.RULE, "Abstract metaclass without concrete specialization"),
	PUBLIC_REALIZING_INTERFACE(RuleLevel.RECOMMENDATION, "Public metaclass realizing an interface"),
	MULTIPLE_DEFAULTS(RuleLevel.RULE, "Several default metaclasses"),
	UNAVAILABLE_COMPOSITE_META_CLASS(RuleLevel.RULE, "Composition without available metaclass"),
	COMPOSITION_SHADOW(RuleLevel.RECOMMENDATION, "Shadowed composition"),
	REALIZATION_AMBIGUOUTY(RuleLevel.RULE, "Ambiguous realization"),
	GENERALIZATION_AMBIGUITY(RuleLevel.RULE, "Ambiguous generalization"),
	COMPOSITION_AMBIGUOUTY(RuleLevel.RULE, "Ambiguous composition"),
	GENERALIZATION_SHADOW(RuleLevel.RECOMMENDATION, "Metaclass shadowed by a subclass"),
	PERMIT_ALL_COMPOSITE_SHADOWING(RuleLevel.RECOMMENDATION, "Compositions shadowed by a composition of any element"),
	PERMIT_ALL_SHARED_SHADOWING(RuleLevel.RECOMMENDATION, "References shadowed by a reference to any element"),
	COMPOSITED_EXTERNAL(RuleLevel.RULE, "Composition of an external metaclass");

	/**
	 * Final and set only in the constructor, so a constant's level never changes at run time.
	 */
	private final RuleLevel handle;

	/**
	 * Plain text with no placeholders, so callers can show it as it stands.
	 */
	private final String message;

	ProblemKind(RuleLevel handle, String message) {
		this.handle = handle;
		this.message = message;
	}

	/**
	 * Returns the level given in the constant's declaration, e.g. RuleLevel.RULE for
	 * INSTANTIATION.
	 */
	public RuleLevel getHandle() {
		return handle;
	}

	/**
	 * Returns the declared text, e.g. "Unused enumeration" for UNUSED_ENUMERATION.
	 */
	public String getMessage() {
		return message;
	}
}
