/*
 * Defines the metamodel item for constraints. The constructor registers it under the constraint
 * kind and then attaches seven string-typed properties through the private helper, each with
 * composite aggregation and the mark's label as its name. Language, specification, keywords,
 * stereotypes and description each require exactly one value. The name is optional, and
 * constrained elements accept any number of values in order.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ElementProperties;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

public class ConstraintItem extends LeafItem {

	private static final String DESCRIPTION = "A constraint is a condition or "
			+ "restriction expressed in natural language text or in a "
			+ "machine readable language for the purpose of declaring "
			+ "some of the semantics of an element.";

	public ConstraintItem(Category notation) {
		super(notation, UmlItemKinds.CONSTRAINT, "Constraint", DESCRIPTION, false,
				false, true, false, false, false, "", false, true, false, ItemStyle.DEFAULT);

		addMark(ElementProperties.NAME, "The name of the constraint",
				0, 1, false);
		addMark(ElementProperties.LANGUAGE,
				"Specifies the languages in which the constraint is stated. "
						+ "The interpretation of the expression body depends on the "
						+ "languages. If the languages are unspecified, they might "
						+ "be implicit from the expression body or the context.", 1,
				1, false);
		addMark(ElementProperties.SPECIFICATION, "The condition or the "
				+ "restriction of the constraint", 1, 1, false);
		addMark(ElementProperties.KEYWORDS,
				"A keyword is a lightweight variant of a stereotype to "
						+ "extend the semantics of a model element. As opposite of "
						+ "stereotypes, keywords does not have do be defined in a "
						+ "profile. If several keywords are given, they should be "
						+ "separated by commas.", 1, 1, false);
		addMark(ElementProperties.STEREOTYPES,
				"A stereotype defines how a model element may be extended, "
						+ "and enables the use of platform or domain specific terminology "
						+ "or notation in place of, or in addition to, the ones used for "
						+ "the extended metaclass. Stereotypes should be given in the "
						+ "format 'profile::stererotype'. Stereotypes should be separated "
						+ "by commas.", 1, 1, false);
		addMark(ElementProperties.DESCRIPTION, "A textual description of the constraint.",
				1, 1, false);
		// The only multi-valued and only ordered mark. 100000 is the same maximum that
		// describeMultiplicity in MultiplicityElement treats as unbounded, so with a minimum of 0
		// it reads as an arbitrary number.
		addMark(ElementProperties.CONSTRAINED_ELEMENTS, "The ordered set of elements "
				+ "referenced by this constraint.", 0, 100000, true);
	}

	/**
	 * Builds one property typed as DataType.STRING_TYPE and adds it to this item. The item is
	 * passed as both of the first two Property arguments, and the mark's label becomes the
	 * property name.
	 */
	private void addMark(MarkKind mark, String description, int minimumCount,
			int maximumCount, boolean ordered) {
		Property attribute = new Property(this, this, DataType.STRING_TYPE,
				mark, Aggregation.COMPOSITE, mark.getLabel(), description, "@ANY", "",
				minimumCount, maximumCount, ordered, false, "");
		addProperty(attribute);
	}

}
