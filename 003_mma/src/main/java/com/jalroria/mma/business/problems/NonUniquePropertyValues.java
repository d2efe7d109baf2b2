/*
 * Reports a property whose values on the element are not unique. The label and message are fixed
 * texts, and describe names the element and the property. Construction goes straight to the
 * InvalidPropertyValue constructor.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;

public class NonUniquePropertyValues extends InvalidPropertyValue {

	public NonUniquePropertyValues(EModelElement elem, Metaclass metaclass, MarkKind kind, PropertyDefinition property) {
		super(elem, metaclass, kind, property);
	}

	@Override
	public String getLabel() {
		return "Non-unique Property Values";
	}

	@Override
	public String getMessage() {
		return "Non-unique property values";
	}

	@Override
	public String describe(LabelFormatter formatter) {
		String elemLabel = formatter.getElementLabel(this.modelElement);
		// The sentence ends with a space after the full stop.
		return "The " + elemLabel + " has non-unique values of the "
				+ formatter.labelOf((PropertyDefinition) property) + ". ";
	}

}
