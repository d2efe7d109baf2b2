/*
 * Creates placeholder property definitions for properties that a metaclass does not define. Both
 * factories build an optional (0..1) string property at RECOMMENDATION level, with a name prefixed
 * by "unknown " and a message text. getOwnerModel returns null.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.ValueType;

public class UnknownProperty extends PropertyDefinition
{

	public static PropertyDefinition createForElement(Metaclass element, MarkKind kind) {		
		String text;
		// The message depends on whether the element is itself an unknown item kind. Otherwise it
		// names the element, for example "The property is not applicable for Class".
		if(element instanceof UnknownItemKind) {
			text = "The property belongs to an element or relationship that could not be identified using the current metamodel.";
		} else {
			text = "The property is not applicable for " + element.getName();
		}
		return new UnknownProperty(element, kind, "unknown " + kind.getName(), "A property that could not be identified.", text);
	}
	
	public static PropertyDefinition createForLabel(Metaclass element, String label) {		
		String text;
		text = "The property is not applicable for " + element.getName();
		// Uses the generic UNKNOWN_MARK kind and builds the name from the raw label, so "color"
		// gives "unknown color".
		return new UnknownProperty(element, MarkKind.UNKNOWN_MARK, "unknown " + label, "A property that could not be identified.", text);
	}

	private UnknownProperty(Metaclass element, MarkKind kind, String name, String description, String messageText) {
		super(element, element, ValueType.STRING, kind, RuleLevel.RECOMMENDATION, name, description, "",
				messageText, 0, 1, false, false, null);
	}

	@Override
	public MetaModel getOwnerModel() {
		return null;
	}

	
}
