/*
 * Attaches mandatory marks to a metaclass as property definitions. The constructor is private, so
 * marks are created only through the static helpers, which build a mark and add it to the given
 * metaclass in one step. All of them use lower bound 1, INFO level and the kind's label as the
 * name.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;

public class ElementMark extends PropertyDefinition
{
	
	public static void addMark(Metaclass element, Named itemValue, SpecialMarkKind mark) {
		element.addProperty(new ElementMark(element, itemValue, mark, 1, mark.getDescription()));
	}
	
	public static void addMark(Metaclass element, Named itemValue, MarkKind kind, String description) {
		element.addProperty(new ElementMark(element, itemValue, kind, 1, description));
	}
	
	/**
	 * Same as the four-argument addMark, but with upper bound 100000 instead of 1.
	 */
	public static void addUnboundedMark(Metaclass element, Named itemValue, MarkKind kind, String description) {
		element.addProperty(new ElementMark(element, itemValue, kind, 100000, description));
	}	

	private ElementMark(Metaclass element, Named itemValue, MarkKind kind, int upperBound, String description) {
		super(element, element, itemValue, kind, RuleLevel.INFO, kind.getLabel(), description, "@SOME", "", 1,
				upperBound, false, false, null);
	}

	@Override
	public MetaModel getOwnerModel() {
		return null;
	}
}
