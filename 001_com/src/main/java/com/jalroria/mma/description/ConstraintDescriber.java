/*
 * Turns metamodel property and reference constraints into English sentences and sentence fragments
 * for problem messages. describeValue and describeValueFragment first return any rule pattern as
 * it stands. Otherwise they ask describeConstraint for a phrase about the allowed value and wrap
 * it by multiplicity: exactly one, upper bound zero, optional, or a list. describeReference
 * phrases reference constraints the same way from the target metaclass. All name, label and
 * expression text goes through the one DescriptionFormatter, so overriding the formatter changes
 * the wording of every message built here.
 */
package com.jalroria.mma.description;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkedProperty;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.problem.Problem;

public class ConstraintDescriber {

	/**
	 * Set once in the constructor and shared by all describe methods; describeElement and
	 * describeElementDetail also hand it to the Problem.
	 */
	private final DescriptionFormatter formatter;

	public ConstraintDescriber(DescriptionFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Returns "" for null, and a non-null rule pattern replaces the generated sentence entirely.
	 * Otherwise the multiplicity cases are tested in a fixed order: exactly one, upper bound 0,
	 * optional, then list.
	 */
	public String describeValue(MetaProperty markPropCon, ElementContext context) {
		if (markPropCon == null)
			return "";
		String conMsg = markPropCon.getRulePattern();
		if (conMsg != null)
			return conMsg;

		// Built from the severity's modality, e.g. "must" gives "must be ". The list case uses it
		// twice, once for the list and once for each element.
		String valueConstraint = markPropCon.getSeverity().getModality() + " be ";

		// Computed before the multiplicity checks, so it is built even when a branch below returns
		// fixed wording such as the ANY or EMPTY texts.
		String quotedValueConstraint = describeConstraint(markPropCon, context);

		boolean isAny = markPropCon.hasValueKind(ReservedKeyword.ANY);

		if (markPropCon.isExactlyOne()) {
			if (isAny)
				return "The value can be anything";
			if (markPropCon.hasValueKind(ReservedKeyword.EMPTY))
				return "The value " + valueConstraint + "empty";
			return "The value " + valueConstraint + quotedValueConstraint;
		}
		// Only reached when the property is not exactly one, so a zero upper bound is reported as
		// an empty list rather than an empty value.
		if (markPropCon.getUpperBound() == 0) {
			return "The value " + valueConstraint + "an empty list";
		}
		if (markPropCon.isOptional()) {
			if (isAny)
				return "The value " + valueConstraint + "empty or may have any value";
			return "The value " + valueConstraint + "empty or " + quotedValueConstraint;
		}
		String distinct = "";
		// Example: a unique list with an ANY value kind reads "The value <modality> be a list of
		// <multiplicity> unique values, where each value can be anything".
		if (markPropCon.isUnique()) {
			distinct = " unique";
		}
		if (isAny) {
			return "The value " + valueConstraint + "a list of " + markPropCon.describeMultiplicity() + distinct
					+ " values, where each value can be anything";
		}
		return "The value " + valueConstraint + "a list of " + markPropCon.describeMultiplicity() + distinct
				+ " values, where each value " + valueConstraint + quotedValueConstraint;
	}

	/**
	 * The target's subclasses are joined with " or ". How many may be given depends only on
	 * isExactlyOne and isOptional.
	 */
	public String describeReference(MarkedProperty markRefCon) {
		if (markRefCon == null)
			return "";
		String onOfSeveral = " or ";
		String requiresConstraint = formatter.joinNames(markRefCon.getTargetMetaclass()
				.getPrivateAncestors(), onOfSeveral);
		MarkKind markedKind = markRefCon.getMarkKind();

		String what = "the value of the " + formatter.markKindLabel(markedKind)
				+ " property";
		// Source and target relation kinds are named directly ("the <label>") instead of as the
		// value of a property.
		if (UmlMarkRegistry.sourceRelation.equals(markedKind)
				|| UmlMarkRegistry.targetRelation.equals(markedKind))
			what = "the " + formatter.markKindLabel(markedKind);

		// isExactlyOne is tested before isOptional, so "must be" wins. Anything that is neither
		// gets the "several" wording.
		if (markRefCon.isExactlyOne()) {
			return "must be " + what + " of one " + requiresConstraint;
		}
		if (markRefCon.isOptional())
			return "can be " + what + " of one " + requiresConstraint;
		return "can be " + what + " of several " + requiresConstraint;
	}

	/**
	 * Same multiplicity cases as describeValue, but without "The value" or the modality, so the
	 * result can be embedded in a caller's sentence. List elements always use a fixed "is". Unlike
	 * describeValue, an exactly-one ANY or EMPTY property still returns the describeConstraint
	 * phrase.
	 */
	public String describeValueFragment(MetaProperty markPropCon, ElementContext context) {
		if (markPropCon == null)
			return "";
		String quotedValueConstraint = "";

		boolean isAny = markPropCon.hasValueKind(ReservedKeyword.ANY);

		if (markPropCon.getRulePattern() != null)
			return markPropCon.getRulePattern();

		quotedValueConstraint = describeConstraint(markPropCon, context);
		if (markPropCon.isExactlyOne()) {
			return quotedValueConstraint;
		} else {
			if (markPropCon.getUpperBound() == 0) {
				return "an empty list";
			} else if (markPropCon.isOptional()) {
				if (isAny) {
					return "empty or any value";
				}
				return "empty or " + quotedValueConstraint;
			} else {
				if (isAny) {
					return "a list of " + markPropCon.describeMultiplicity()
							+ " values, where each value can be anything";
				}
				return "a list of " + markPropCon.describeMultiplicity()
						+ " values, where each value is "
						+ quotedValueConstraint;
			}
		}

	}

	/**
	 * A non-empty String rule is read in one of three ways: as a fixed value, as a reserved
	 * keyword interpreted against the property's type, or as a parent reference or expression. Any
	 * other rule, including null and "", describes the type alone. A keyword with no matching
	 * branch leaves the result "".
	 */
	private String describeConstraint(MetaProperty markPropCon, ElementContext r) {
		Object valCon = markPropCon.getRule();
		NamedType metaElem = markPropCon.getTypeElement();

		String constraint = "";
		if (valCon instanceof String && !"".equals(valCon)) {
			if (markPropCon.isFixed()) {
				if (markPropCon
						.hasValueKind(ReservedKeyword.EMPTY)) {
					constraint = "an empty value";
				} else {
					if (UmlMarkRegistry.stereotypesProperty.equals(markPropCon
							.getMetaclass())) {
						constraint = describeStereotypes((String) valCon);
					} else {
						// With a context that has a provider, the value resolved for that element
						// is quoted instead of the raw rule text.
						if (r != null && r.getProvider() != null) {
							Object value = r.getProvider().resolveMarkValue(markPropCon, r);
							constraint = "'" + formatter.passThrough(ModelElementAccess.toDisplayString(value))
							+ "'";
						} else {
						constraint = "'"
								+ formatter.passThrough(ModelElementAccess.toDisplayString(valCon))
								+ "'";
						}
					}
				}
			} else if (ReservedKeyword.isKeyword(valCon)) {
				ReservedKeyword keyword = ReservedKeyword
						.findKeyword(valCon);
				// The same keyword is worded per type kind. For example, SOME on an enumeration
				// names the enumeration, on a metaclass it lists the concrete ancestors, and on
				// any other type it reads "non-empty".
				if (metaElem instanceof GroupItem) {
					GroupItem enumElem = (GroupItem)metaElem;
					if (ReservedKeyword.SOME
							.equals(keyword))
						constraint = "a valid literal from the enumeration "
								+ formatter.enumerationName(enumElem);
					else if (ReservedKeyword.INSTANCE
							.equals(keyword))
						constraint = "a valid literal from the enumeration "
								+ formatter.enumerationName(enumElem);
					else if (ReservedKeyword.OTHER
							.equals(keyword))
						constraint = "anything others than a value from the enumeration "
								+ formatter.enumerationName(enumElem);
					else if (ReservedKeyword.MANY
							.equals(keyword))
						constraint = "at least one value from the enumeration "
								+ formatter.enumerationName(enumElem);
					else if (ReservedKeyword.ANY
							.equals(keyword))
						constraint = "any value";
				} else if (metaElem instanceof MetaClass) {
					MetaClass ec = (MetaClass)metaElem;
					if (ReservedKeyword.MANY
							.equals(keyword))
						constraint = "many values";
					else if (ReservedKeyword.OTHER
							.equals(keyword))
						constraint = "anything except a "
								+ formatter.joinNames(ec.getPrivateAncestors(),
										" or ");
					else if (ReservedKeyword.SOME
							.equals(keyword))
						constraint = "a "
								+ formatter.joinNames(ec.getPrivateAncestors(),
										" or ");
					else if (ReservedKeyword.INSTANCE
							.equals(keyword))
						constraint = "a "
								+ formatter.joinNames(ec.getPrivateAncestors(),
										" or ")
								+ ", that also is an instance of the corresponding type";
					else if (ReservedKeyword.ANY
							.equals(keyword))
						constraint = "any value";
				} else {
					if (ReservedKeyword.MANY
							.equals(keyword))
						constraint = "many values";
					else if (ReservedKeyword.EMPTY
							.equals(keyword))
						constraint = "empty";
					else if (ReservedKeyword.SOME
							.equals(keyword))
						constraint = "non-empty";
					else if (ReservedKeyword.INSTANCE
							.equals(keyword))
						constraint = "an instance of the corresponding type";
					else if (ReservedKeyword.ANY
							.equals(keyword))
						constraint = "anything";
				}
			} else {
				// A non-keyword string means "same as the parent's property" when the property has
				// a mark for PARENT_PREFIX. Otherwise it is a stereotype list on the stereotypes
				// property, or an expression passed through the formatter.
				MarkKind parentKind = markPropCon
						.markFor(ReservedKeyword.PARENT_PREFIX);
				if (parentKind == null) {
					if (UmlMarkRegistry.stereotypesProperty.equals(markPropCon
							.getMetaclass()))
						constraint = describeStereotypes((String) valCon);
					else
						constraint = "a value fulfilling the expression: "
								+ formatter.passThrough((String) valCon);
				} else
					constraint = "the same value as the parent's "
							+ parentKind.getLabel() + " property";
			}
		} else if (metaElem instanceof GroupItem) {
			// Reached when the rule is not a non-empty String, so only the declared type is
			// described.
			constraint = "a value from the enumeration "
					+ formatter.enumerationName((GroupItem) metaElem);
		} else if (metaElem instanceof MetaClass) {
			constraint = "a: "
					+ formatter.joinNames(
							((MetaClass) metaElem).getPrivateAncestors(), " or ");
		} else {
			constraint = "";
		}
		return constraint;
	}

	/**
	 * Treats the rule as a comma-separated list of stereotype names. A whole value that matches
	 * ANY gives a blanket phrase. ANY entries inside a longer list are dropped and reported as an
	 * optional extra.
	 */
	private String describeStereotypes(String valCon) {
		String constraint = "";
		ReservedKeyword keyword = ReservedKeyword
				.findKeyword(valCon);
		if (ReservedKeyword.ANY
				.equals(keyword))
			constraint = "any applicable stereptypes";
		else {
			String[] stereotypesArray = valCon.split(",");
			// split drops trailing empty parts, so "A," also has length 1 and is printed as "A,"
			// unchanged.
			if (stereotypesArray.length == 1) {
				constraint = "the stereotype: " + formatter.passThrough(valCon);
			} else {
				String concatenized = "";
				String sep = "";
				boolean missingAny = false;
				// Only the ANY comparison trims. Kept names retain their spaces, so "A, B" yields
				// "A, B".
				for (String stereotypeName : stereotypesArray) {
					if (ReservedKeyword.ANY
							.getValue().equals(stereotypeName.trim()))
						missingAny = true;
					else {
						concatenized += sep + formatter.passThrough(stereotypeName);
						// The separator is set only after a name is kept, so a dropped ANY entry
						// at the start leaves no leading comma. Example: "<any>,A,B" gives "A,B"
						// plus the optional-extra clause.
						sep = ",";
					}
				}
				if (missingAny)
					constraint = "the stereotypes: " + concatenized
							+ " and optionally also any other applicable stereotypes";
				else
					constraint = "the stereotypes: " + concatenized;
			}
		}
		return constraint;
	}

	/**
	 * Returns a description of the given problem.
	 */
	public String describeElement(Problem problem) {
		return problem.describe(formatter);
	}

	/**
	 * Returns a detailed description of the given problem.
	 */
	public String describeElementDetail(Problem problem) {
		return problem.getResolution(formatter);
	}
}
