/*
 * Builds English sentences that describe what a property definition or ranged property allows, for
 * rule descriptions. describeValue and describeElementValue branch on multiplicity: exactly one,
 * upper bound zero, optional, or a list. Both take the single-value phrase from
 * describeFixedValue, which reads the property's default value as a keyword, a stereotype list, a
 * parent reference, a literal or an expression. Every name and label passes through the
 * LabelFormatter given at construction, and describeSource and describeTarget hand that formatter
 * to a Problem, so the formatter controls the wording of names throughout.
 */
package com.jalroria.mma.business.description;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.LabelledPropertyDefinition;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Set;

/**
 * Provide human-friendly descriptions of rule elements.
 */
public class ConstraintDescriber {
	private final LabelFormatter formatter;

	public ConstraintDescriber(final LabelFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Constructs a complete sentence describing the value of a property if it was to conform to the
	 * given constraint.
	 */
	public String describeValue(final PropertyDefinition property, final ElementContext context) {
		// A null property gives an empty string, and documentation, when present, replaces the
		// generated sentence entirely.
		if (property == null) return "";
		final String documentation = property.getDocumentation();
		if (documentation != null) return documentation;
		// The handle's requirement word opens the verb phrase. For an exactly-one property without
		// ANY or NONE, the result is "The value " + requirement + " be " + the fixed-value phrase.
		final String sentence = property.getHandle().getRequirement() + " be ";
		final String attributeValue = describeFixedValue(property, context);
		final boolean hasAttributeAny = property.hasKind(Keyword.ANY);
		final StringBuilder result = new StringBuilder();
		result.append("The value ");
		// Branches are tried in order: exactly one, upper bound 0, optional, then list. The ANY
		// keyword replaces the fixed-value phrase in every branch except upper bound 0, and NONE
		// only in the exactly-one branch.
		if (property.isExactlyOne()) {
			if (hasAttributeAny) {
				result.append("can be anything");
			}
			else if (property.hasKind(Keyword.NONE)) {
				result.append(sentence);
				result.append("empty");
			}
			else {
				result.append(sentence);
				result.append(attributeValue);
			}
		}
		else if (property.getUpperBound() == 0) result.append(sentence).append("an empty list");
		else if (property.isOptional()) {
			if (hasAttributeAny) {
				result.append(sentence).append("empty or may have any value");
			}
			else {
				result.append(sentence).append("empty or ");
				result.append(attributeValue);
			}
		}
		else {
			// Read-only list properties are described as holding unique values.
			final String unique;
			if (property.isReadOnly()) unique = " unique";
			else unique = "";
			// The list wording repeats the requirement phrase: "a list of <multiplicity> values,
			// where each value <requirement> be <phrase>".
			if (hasAttributeAny) result.append(sentence).append("a list of ").append(
					property.describeMultiplicity()).append(unique).append(
					" values, where each value can be anything");
			else
				result.append(sentence).append("a list of ").append(property.describeMultiplicity())
						.append(unique).append(" values, where each value ").append(sentence)
						.append(attributeValue);
		}
		return result.toString();
	}

	/**
	 * Describes which elements the given property may reference.
	 */
	public String describeRange(final LabelledPropertyDefinition rangedProperty) {
		// joinNames skips classifiers marked private, and returns "element" when there are more
		// than 100.
		if (rangedProperty == null) return "";
		final String targetList = formatter.joinNames(
				rangedProperty.getMetaclass().getPrivateMetaclasses(), " or ");
		final MarkKind markKind = rangedProperty.getMarkKind();
		final String property;
		// Source and target relation marks are named by their label alone, as "the <label>". Any
		// other mark becomes "the value of the <label> property".
		if (UmlMarkRegistry.sourceRelation.equals(markKind)
				|| UmlMarkRegistry.targetRelation.equals(markKind)) property = "the "
				+ formatter.markKindLabel(markKind);
		else
			property = "the value of the " + formatter.markKindLabel(markKind) + " property";
		final StringBuilder result = new StringBuilder();
		// Exactly one gives "must be ... of one", optional gives "can be ... of one", and anything
		// else gives "can be ... of several".
		if (rangedProperty.isExactlyOne()) result.append("must be ").append(property).append(
				" of one ").append(targetList);
		else if (rangedProperty.isOptional()) result.append("can be ").append(property).append(
				" of one ").append(targetList);
		else
			result.append("can be ").append(property).append(" of several ").append(targetList);
		return result.toString();
	}

	/**
	 * Uses the same multiplicity order as describeValue but returns a bare noun phrase. Unlike
	 * describeValue, an exactly-one property returns the fixed-value phrase even when it has ANY
	 * or NONE.
	 */
	public String describeElementValue(final PropertyDefinition property,
			final ElementContext context) {
		if (property == null) return "";
		final boolean hasAttributeAny = property.hasKind(Keyword.ANY);
		if (property.getDocumentation() != null) return property.getDocumentation();
		final String singleAttributeValue = describeFixedValue(property, context);
		if (property.isExactlyOne()) return singleAttributeValue;
		else if (property.getUpperBound() == 0) return "an empty list";
		else if (property.isOptional()) {
			if (hasAttributeAny) return "empty or any value";
			return "empty or " + singleAttributeValue;
		}
		else if (hasAttributeAny) return "a list of " + property.describeMultiplicity()
				+ " values, where each value can be anything";
		else
			return "a list of " + property.describeMultiplicity() + " values, where each value is "
					+ singleAttributeValue;
	}

	private String describeFixedValue(final PropertyDefinition property,
			final ElementContext context) {
		// A null or empty default value means no fixed value, so only the owner's type is
		// described: an enumeration or a metaclass. An owner of any other kind gives an empty
		// string.
		final String value = property.getDefaultValue();
		final Named classifier = property.getOwner();
		String attributeValue = "";
		if (value instanceof String && !"".equals(value)) {
			// An optional value is quoted as a literal, after evaluation through the activation
			// context when one is available. NONE and stereotype lists are the exceptions.
			if (property.isValueOptional()) {
				if (property.hasKind(Keyword.NONE)) attributeValue = "an empty value";
				else if (UmlMarkRegistry.stereotypesProperty.equals(property.getMarkKind())) {
					attributeValue = describeStereotypes(value);
				}
				else {
					if (context != null && context.getActivationContext() != null) {
						final Object evaluate = context.getActivationContext().readMarkOrValue(property,
								context);
						attributeValue = "'"
								+ formatter.plainText(ModelElementAccess.toDisplayString(evaluate))
								+ "'";
					}
					else {
						attributeValue = "'"
								+ formatter.plainText(ModelElementAccess.toDisplayString(value)) + "'";
					}
				}
			}
			else {
				// A keyword is worded according to the owner: enumeration group, metaclass, or
				// plain value. A keyword not listed for that owner leaves the result empty; for
				// example, NONE under an enumeration gives "".
				if (Keyword.isKeyword(value)) {
					final Keyword kind = Keyword.find(value);
					if (classifier instanceof MemberGroup) {
						final MemberGroup attributeType = (MemberGroup) classifier;
						if (Keyword.SOME.equals(kind)) attributeValue = "a valid literal from "
								+ "the enumeration " + formatter.enumerationLabel(attributeType);
						else if (Keyword.INSTANCE.equals(kind)) attributeValue = "a valid literal from "
								+ "the enumeration " + formatter.enumerationLabel(attributeType);
						else if (Keyword.OTHER.equals(kind)) attributeValue = "anything others than a value from "
								+ "the enumeration " + formatter.enumerationLabel(attributeType);
						else if (Keyword.MANY.equals(kind)) attributeValue = "at least one value from "
								+ "the enumeration " + formatter.enumerationLabel(attributeType);
						else if (Keyword.ANY.equals(kind)) attributeValue = "any value";
					}
					else if (classifier instanceof Metaclass) {
						final Metaclass attributeType = (Metaclass) classifier;
						if (Keyword.MANY.equals(kind)) attributeValue = "many values";
						else if (Keyword.OTHER.equals(kind)) attributeValue = "anything except a "
								+ describeClassifier(attributeType);
						else if (Keyword.SOME.equals(kind)) attributeValue = "a "
								+ describeClassifier(attributeType);
						else if (Keyword.INSTANCE.equals(kind)) attributeValue = "a "
								+ describeClassifier(attributeType)
								+ ", that also is an instance of the corresponding type";
						else if (Keyword.ANY.equals(kind)) attributeValue = "any value";
					}
					else {
						if (Keyword.MANY.equals(kind)) attributeValue = "many values";
						else if (Keyword.NONE.equals(kind)) attributeValue = "empty";
						else if (Keyword.SOME.equals(kind)) attributeValue = "non-empty";
						else if (Keyword.INSTANCE.equals(kind)) attributeValue = "an instance of the corresponding type";
						else if (Keyword.ANY.equals(kind)) attributeValue = "anything";
					}
				}
				else {
					// Property value is a fixed value
					final MarkKind property1 = property.markKindFor(Keyword.PARENT_PREFIX);
					if (property1 == null) {
						if (UmlMarkRegistry.stereotypesProperty.equals(property.getMarkKind())) attributeValue = describeStereotypes(value);
						else
							attributeValue = "a value fulfilling the expression: "
									+ formatter.plainText(value);
					}
					else
						attributeValue = "the same value as the parent's " + property1.getLabel()
								+ " property";
				}
			}
		}
		else {
			if (classifier instanceof MemberGroup) attributeValue = "a value from "
					+ "the enumeration "
					+ formatter.enumerationLabel(((MemberGroup) classifier));
			else if (classifier instanceof Metaclass) {
				attributeValue = "a: " + describeClassifier((Metaclass) classifier);
			}
		}
		return attributeValue;
	}

	private String describeClassifier(Metaclass classifier) {
		final Set subclassifiers = classifier.getPrivateMetaclasses();
		// More than 10 private metaclasses fall back to the classifier's own name. For example, 11
		// give just that name, while 3 give their non-private names joined with " or ".
		if (subclassifiers.size() > 10) return formatter.getClassifierName(classifier);
		else
			return formatter.joinNames(subclassifiers, " or ");
	}

	private String describeStereotypes(final String valueAsString) {
		// The ANY keyword alone gives the any-stereotypes phrase. Otherwise the value is split on
		// commas; an entry that trims to the ANY keyword adds the optional clause, and the other
		// entries are rejoined with "," untrimmed. For example, "A, B" keeps the space and gives
		// "the stereotypes: A, B".
		final Keyword keyword = Keyword.find(valueAsString);
		if (Keyword.ANY.equals(keyword)) return "any applicable stereptypes";
		final String[] split = valueAsString.split(",");
		if (split.length == 1)
			return "the stereotype: " + formatter.plainText(valueAsString);
		else {
			String stereotypes = "";
			boolean any = false;
			String prefix = "";
			for (String stereotype : split) {
				if (Keyword.ANY.getValue().equals(stereotype.trim())) any = true;
				else {
					stereotypes += prefix + formatter.plainText(stereotype);
					prefix = ",";
				}
			}
			if (any) return "the stereotypes: " + stereotypes
					+ " and optionally also any other applicable stereotypes";
			else
				return "the stereotypes: " + stereotypes;
		}
	}

	/**
	 * Both delegate the wording to the Problem and pass it this describer's formatter.
	 */
	public String describeSource(Problem problem) {
		return problem.describe(formatter);
	}

	public String describeTarget(Problem problem) {
		return problem.getAdvice(formatter);
	}
}
