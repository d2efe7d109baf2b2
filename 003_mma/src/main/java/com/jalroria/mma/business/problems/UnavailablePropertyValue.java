/*
 * Reports a user defined property set on an element although the stereotype providing it is not
 * applied there. The label, message and advice are fixed texts. describe names the element twice
 * and also names the property.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;

public class UnavailablePropertyValue extends MarkProblem {

	public UnavailablePropertyValue(EModelElement element, Metaclass metaclass, PropertyDefinition definition) {
		// The handle of the definition is taken here, so the definition must not be null.
		super(element, metaclass, definition.getHandle(), null, definition);
	}

	@Override
	public String getLabel() {
		return "Unavailable Property Value";
	}

	@Override
	public String getMessage() {
		return "Unavailable property";
	}

	@Override
	public String describe(LabelFormatter formatter) {
		String elemLabel = formatter.getElementLabel(this.modelElement);
		return "The " + elemLabel + " has an unavailable "
				+ formatter.labelOf((PropertyDefinition) property) + " user defined property, "
				+ "because the stereotype providing the property is not applied to the " + elemLabel + ".";
	}

	@Override
	public String getAdvice(LabelFormatter formatter) {
		// The advice is an HTML paragraph, in the same form as UnknownItem's advice.
		return "<p>Apply the correct stereotype to the item.</p>";
	}

}
