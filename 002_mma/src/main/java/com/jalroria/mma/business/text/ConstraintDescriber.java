package com.jalroria.mma.business.text;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.business.modelrules.ModelContext;
import com.jalroria.mma.business.rendering.ElementRenderer;
import com.jalroria.mma.data.common.CommonMarkIds;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.ContentType;
import com.jalroria.mma.data.metamodel.Enumeration2;
import com.jalroria.mma.data.metamodel.ItemValue;
import com.jalroria.mma.data.metamodel.MarkedEnd;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;

import java.util.List;
import java.util.Set;

/**
 * Creates user friendly textual description of complex constraints, types, content constraints,
 * stereotypes etc. It does not encode any user message but constructs simple phrases, that can be
 * combined into more complex user notifications.
 * Internally it reuses objects: labelFormatter.
 */
public class ConstraintDescriber {

	final private LabelFormatter formatter;

	/**
	 * Constructor
	 * 
	 * @param formatter
	 *            a helper object to convert model identifiers to words
	 */
	public ConstraintDescriber(LabelFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Returns complete sentence describing the type and the mark kinds of the property.
	 * In most situations works better than describeValueBrief() but takes more space.
	 */
	public String describeValue(PropertyDefinition property, ModelContext context) {

		// A null property gives "". A non-null label replaces the generated sentence entirely.
		if (property == null)
			return "";

		String label = property.getLabel();
		if (label != null)
			return label;

		String beVerb = "be ";
		// This is computed before the branches, so the resolver lookup inside it runs even when
		// the chosen sentence does not use mainConstraint.
		String mainConstraint = dpropConstraint(property, context);

		boolean explicitAny = property.hasMark(CommonMarkIds.ANY);

		String value = property.getModality().getVerb();

		// This is the modality verb followed by "be ". For example, a verb "must" gives "must be
		// ".
		String beAny1 = value + " " + beVerb;

		// The order of these checks matters. Exactly-one is tested first, then an upper bound of
		// 0, then optional, and everything else is described as a non-empty list. So a property
		// that is both optional and capped at 0 reads as "an empty list".
		if (property.isExactlyOne()) {
			if (explicitAny)
				return "The value can be " + describeType(property.getOwner2());
			if (property.hasMark(CommonMarkIds.EMPTY))
				return "The value " + beAny1 + "empty";

			return "The value " + beAny1 + mainConstraint;
		} else if (property.getUpperBound() == 0) {
			return "The value " + beAny1 + "an empty list";
		} else if (property.isOptional()) {
			if (explicitAny)
				return "The value " + beAny1 + "empty or may have any value";

			return "The value " + beAny1 + "empty or " + mainConstraint;

		} else {
			// List should be not empty
			String unique = "";
			if (property.isMultiValued())
				unique = " unique";

			if (explicitAny)
				return "The value " + beAny1 + "a list of " + property.describeMultiplicity() + unique + " values, where each value can be anything";

			return "The value " + beAny1 + "a list of " + property.describeMultiplicity() + unique + " values, where each value " + beAny1 + mainConstraint;

		}

	}
	

	public String describeType(ItemValue owner) {
		
		// Only BOOLEAN and INTEGER get their own wording. Other content types and non-ContentType
		// owners, including null, give "anything".
		if (owner instanceof ContentType) {
			ContentType type = (ContentType) owner;
			if (ContentType.BOOLEAN.equals(type))
				return "true or false";
			else if (ContentType.INTEGER.equals(type))
				return "an integer value or empty";
			else
				return "anything";
		}

		return "anything";
	}

	/**
	 * Textual description of the mark
	 */
	public String describeRelation(MarkedEnd markedEnd) {

		if (markedEnd == null)
			return "";

		// This uses the same join as elsewhere, so more than five element types are shown as
		// categories.
		String s = formatter.joinNames(markedEnd.getOwner().getElementTypes(), " or ");

		String markKind;
		MarkKind pk = markedEnd.getKind();
		// Source and target ends are named directly. Any other mark kind is phrased as the value
		// of a property with that label.
		if (MarkKinds.SOURCE.equals(pk) || MarkKinds.TARGET.equals(pk)) {
			markKind = "the " + formatter.markKindLabel(pk);
		} else {
			markKind = "the value of the " + formatter.markKindLabel(pk) + " property";
		}

		// Exactly-one wins over optional, and optional wins over the "several" wording.
		if (markedEnd.isExactlyOne()) {
			return "must be " + markKind + " of one " + s;
		} else if (markedEnd.isOptional()) {
			return "can be " + markKind + " of one " + s;
		} else
			return "can be " + markKind + " of several " + s;

	}

	/**
	 * Very short textual description of the data type of the specified property. It can be used in
	 * diagrams and labels.
	 */
	public String describeValueBrief(PropertyDefinition property, ModelContext context) {

		if (property == null)
			return "";

		boolean explicitAny = property.hasMark(CommonMarkIds.ANY);

		String label = property.getLabel();
		if (label != null)
			return label;

		// The branches mirror describeValue without the leading "The value ..." so the result fits
		// in diagrams and labels.
		String c = dpropConstraint(property, context);

		if (property.isExactlyOne()) {
			return c;
		} else if (property.getUpperBound() == 0) {
			return "an empty list";
		} else if (property.isOptional()) {
			if (explicitAny)
				return "empty or any value";
			else
				return "empty or " + c;
		} else {
			// List should be not empty
			if (explicitAny)
				return "a list of " + property.describeMultiplicity() + " values, where each value can be anything";

			return "a list of " + property.describeMultiplicity() + " values, where each value is " + c;

		}

	}

	/**
	 * Creates an explanation or a hint describing the values accepted by the specific content
	 * constraint.
	 * Should be possible to make a complete sentence using Property Label or Owner Name as a
	 * complement.
	 */
	private String dpropConstraint(PropertyDefinition property, ModelContext context) {

		// The default value acts as the constraint only when it is a non-empty String. Otherwise
		// the text is derived from the owner type alone.
		Object constraint = property.getDefaultValue();
		ItemValue owner = property.getOwner2();

		String cStr = "";
		// Short description of the constraint
		if ((constraint instanceof String) && !"".equals((String) constraint)) {
			if (property.isValueOptional()) {
				if (property.hasMark(CommonMarkIds.EMPTY)) {
					cStr = "an empty value";
				} else if (MarkKinds.STEREOTYPE.equals(property.getMarkKind())) {
					cStr = describeStereotypes((String) constraint);
				} else {
					// Fixed value constraint, resolved in the current context when one is available
					if (context != null && context.getResolver() != null) {
						// When a resolver is available, the raw default value is replaced by the
						// value it resolves in this context before being quoted.
						constraint = context.getResolver().resolve(property, context);
						cStr = "'" + formatter.plainText(ModelElementAccess.toDisplayString(constraint)) + "'";
					} else {
						cStr = "'" + formatter.plainText(ModelElementAccess.toDisplayString(constraint)) + "'";
					}
				}
			} else if (CommonMarkIds.isMarkId(constraint)) {
				// Each mark id maps to a phrase that depends on the owner kind. A mark id with no
				// matching case leaves cStr as "".
				CommonMarkIds ci = CommonMarkIds.fromValue(constraint);

				if (owner instanceof Enumeration2) {
					Enumeration2 enumeration = (Enumeration2) owner;
					// If Owner is present and is an Enumeration
					if (CommonMarkIds.VALID.equals(ci)) {
						cStr = "a valid literal from the enumeration " + formatter.enumerationName(enumeration);
					}

					else if (CommonMarkIds.INSTANCE.equals(ci)) {
						cStr = "a valid literal from the enumeration " + formatter.enumerationName(enumeration);
					}

					else if (CommonMarkIds.EXCEPT.equals(ci)) {
						cStr = "anything others than a value from the enumeration " + formatter.enumerationName(enumeration);
					}

					else if (CommonMarkIds.MANY.equals(ci)) {
						cStr = "at least one value from the enumeration " + formatter.enumerationName(enumeration);
					}

					else if (CommonMarkIds.ANY.equals(ci)) {
						cStr = "any value";
					}
				}

				else if (owner instanceof Metaclass) {
					Metaclass item = (Metaclass) owner;
					if (CommonMarkIds.MANY.equals(ci)) {
						cStr = "many values";
					}

					else if (CommonMarkIds.EXCEPT.equals(ci)) {
						cStr = "anything except a " + describeClassifier(item);
					}

					else if (CommonMarkIds.VALID.equals(ci)) {
						cStr = "a " + describeClassifier(item);
					}

					else if (CommonMarkIds.INSTANCE.equals(ci)) {
						cStr = "a " + describeClassifier(item) + ", that also is an instance of the corresponding type";
					} else if (CommonMarkIds.ANY.equals(ci)) {
						cStr = "any value";
					}
				} else {
					// AnyValue
					if (CommonMarkIds.MANY.equals(ci)) {
						cStr = "many values";
					}

					else if (CommonMarkIds.EMPTY.equals(ci)) {
						cStr = "empty";
					}

					else if (CommonMarkIds.VALID.equals(ci)) {
						cStr = describeNonEmptyType(owner);

					} else if (CommonMarkIds.INSTANCE.equals(ci)) {
						cStr = "an instance of the corresponding type";
					}

					else if (CommonMarkIds.ANY.equals(ci)) {
						cStr = describeType(owner);
					}
				}
			} else {
				// A PARENT_VALUE mark kind takes precedence over the stereotype and expression
				// wording.
				MarkKind pk1 = property.findMarkKind(CommonMarkIds.PARENT_VALUE);
				if (pk1 == null) {
					if (MarkKinds.STEREOTYPE.equals(property.getMarkKind())) {
						// List of stereotypes is ill-defined
						cStr = describeStereotypes((String) constraint);
					} else {
						cStr = "a value fulfilling the expression: " + formatter.plainText((String) constraint);
					}
				} else {
					cStr = "the same value as the parent's " + pk1.getLabel() + " property";
				}
			}

		} else {
			if (owner instanceof Enumeration2) {
				cStr = "a value from the enumeration " + formatter.enumerationName((Enumeration2) owner);
			} else if (owner instanceof Metaclass) {
				cStr = "a: " + describeClassifier(((Metaclass) owner));
			} else
				cStr = "";
		}

		return cStr;
	}

	/**
	 * Describes the owner type constraint assuming that the value must not be empty.
	 */
	public String describeNonEmptyType(ItemValue owner) {
		if (owner instanceof ContentType) {
			ContentType type = (ContentType) owner;
			if (ContentType.BOOLEAN.equals(type))
				return "true or false";
			else if (ContentType.INTEGER.equals(type))
				return "an integer";
			else
				return "non-empty";

		} else
			return "non-empty";
	}

	/**
	 * Describes user friendly name of the model element.
	 */
	private String describeClassifier(Metaclass item) {
		// An empty set gets a fixed phrase rather than the empty string that joinNames would
		// return.
		Set ct = item.getElementTypes();
		if (ct.isEmpty())
			return "undefined or unsupported element";

		return formatter.joinNames(ct, " or ");
	}

	/**
	 * Creates a short description of stereotypes content constraint to be used in a longer message.
	 */
	private String describeStereotypes(String pattern) {
		CommonMarkIds ci = CommonMarkIds.fromValue(pattern);
		// A pattern that is exactly the ANY mark value is described as any applicable stereotype
		// before any splitting.
		if (CommonMarkIds.ANY.equals(ci))
			return "any applicable stereptypes";

		List stereotypes = TextUtil.splitValues(pattern);

		if (stereotypes.size() == 1) {
			// A single value is shown as the whole pattern, not as the split element.
			return "the stereotype: " + formatter.plainText(pattern);
		} else {
			String s = "";
			boolean isAny = false;
			String o = "";
			for (String stereotype : (List<String>) stereotypes) {
				// ANY entries are dropped from the list and only switch on the trailing
				// "optionally any other" clause. The remaining names are joined with "," without
				// spaces, so A and B give "the stereotypes: A,B".
				if (CommonMarkIds.ANY.getValue().equals(stereotype)) {
					isAny = true;
				} else {
					s += o + formatter.plainText(stereotype);
					o = ",";
				}
			}
			if (isAny)
				return "the stereotypes: " + s + " and optionally also any other applicable stereotypes";
			else
				return "the stereotypes: " + s;
		}

	}

	
	public String renderPrimary(ElementRenderer renderer) {
		// The renderer receives this describer's formatter, so its line-separation setting also
		// applies to rendered text.
		return renderer.primaryText(formatter);
	}
	
	public String renderSecondary(ElementRenderer renderer) {
		return renderer.secondaryText(formatter);
	}

}
