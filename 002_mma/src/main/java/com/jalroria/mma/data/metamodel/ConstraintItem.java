/*
 * Defines the constraint metaclass as a fixed set of string properties registered in its
 * constructor. Each property comes from a mark kind in UmlMarkRegistry and goes through the
 * private addProperty overload. That overload builds a PropertyDefinition owned by this metaclass,
 * with INFO level and the kind's label as its name.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.ValueType;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

public class ConstraintItem extends Metaclass
{
	private static final String DESCRIPTION = 
			"A constraint is a condition or restriction expressed in natural language "
			+ "text or in a machine readable language for the purpose of declaring "
			+ "some of the semantics of an element.";
	
	public ConstraintItem(MetaPackage pckg)
	{
		super(pckg, UmlItemKinds.CONSTRAINT, "Constraint", DESCRIPTION, false,
				false, true, false, false, false, "", false, true, false, StorageScope.DEFAULT);
		// Only the name may be left out (0..1); the next five properties each require exactly one
		// value.
		addProperty(UmlMarkRegistry.nameProperty, "The name of the constraint", 0, 1, false);
		addProperty(UmlMarkRegistry.languageProperty, "Specifies the languages in which the constraint is stated. The interpretation of " + 
				"the expression body depends on the languages. If the languages are unspecified, they might be " + 
				"implicit from the expression body or the context.", 1, 1, false);
		addProperty(UmlMarkRegistry.bodyTextProperty, "The condition or the restriction of the constraint", 1, 1, false);
		addProperty(UmlMarkRegistry.keywordsProperty, "A keyword is a lightweight variant of a stereotype to extend the " + 
				"semantics of a model element. As opposite of stereotypes, keywords does not have do be defined in a " + 
				"profile. If several keywords are given, they should be separated by commas." , 
				1, 1, false);
		addProperty(UmlMarkRegistry.stereotypesProperty, "A stereotype defines how a model element may be extended, " + 
				"and enables the use of platform or domain specific terminology or notation in " + 
				"place of, or in addition to, the ones used for the extended metaclass." + 
				" Stereotypes should be given in the format 'profile::stererotype'. Stereotypes should be separated by commas.",
				1, 1, false);
		addProperty(UmlMarkRegistry.documentationProperty, "A textual description of the constraint.", 
				1, 1, false);
		
		// The constrained element collection is the only ordered property and the only one
		// allowing many values, from 0 up to 100000.
		addProperty(UmlMarkRegistry.constrainedElementCollection, "The ordered set of elements referenced by this constraint.", 0, 100000, true);
	}

	private void addProperty(MarkKind kind, String description, int lb, int ub, boolean ordered)
	{
		addProperty(new PropertyDefinition(this, this, ValueType.STRING, kind, RuleLevel.INFO, kind.getLabel(),
				description, "@ANY", "", lb, ub, ordered, false, ""));
	}

}
