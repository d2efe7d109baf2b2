package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

/**
 * Metamodel item for a constraint. Each property is registered with the bounds passed to
 * addProperty.
 */
public class ConstraintItem extends ModelItem
{
	private static final String DESCRIPTION = 
			"A constraint is a condition or restriction expressed in natural language "
			+ "text or in a machine readable language for the purpose of declaring "
			+ "some of the semantics of an element.";
	
	public ConstraintItem(ElementGroup pckg)
	{
		super(pckg, UmlItemKinds.CONSTRAINT, "Constraint", DESCRIPTION, false,
				false, true, false, false, false, "", false, true, false, ElementWizard.DEFAULT);
		// Only the name is optional (0..1). Language, body, keyword, stereotype and description
		// are each required exactly once.
		addProperty(MarkKinds.NAME, "The name of the constraint", 0, 1, false);
		addProperty(MarkKinds.LANGUAGE, "Specifies the languages in which the constraint is stated. The interpretation of " + 
				"the expression body depends on the languages. If the languages are unspecified, they might be " + 
				"implicit from the expression body or the context.", 1, 1, false);
		addProperty(MarkKinds.BODY, "The condition or the restriction of the constraint", 1, 1, false);
		addProperty(MarkKinds.KEYWORD, "A keyword is a lightweight variant of a stereotype to extend the " + 
				"semantics of a model element. As opposite of stereotypes, keywords does not have do be defined in a " + 
				"profile. If several keywords are given, they should be separated by commas." , 
				1, 1, false);
		addProperty(MarkKinds.STEREOTYPE, "A stereotype defines how a model element may be extended, " + 
				"and enables the use of platform or domain specific terminology or notation in " + 
				"place of, or in addition to, the ones used for the extended metaclass." + 
				" Stereotypes should be given in the format 'profile::stererotype'. Stereotypes should be separated by commas.",
				1, 1, false);
		addProperty(MarkKinds.DESCRIPTION, "A textual description of the constraint.", 
				1, 1, false);
		
		// An upper bound of 100000 means unbounded, so this allows any number of elements, kept in
		// order.
		addProperty(MarkKinds.CONSTRAINED_ELEMENTS, "The ordered set of elements referenced by this constraint.", 0, 100000, true);
	}

	/**
	 * Every property holds element content at INFO severity and is labelled by its kind.
	 */
	private void addProperty(MarkKind kind, String description, int lb, int ub, boolean ordered)
	{
		register(new PropertyDefinition(this, this, ContentType.ELEMENT, kind, Severity.INFO, kind.getLabel(),
				description, "@ANY", "", lb, ub, ordered, false, ""));
	}

}
