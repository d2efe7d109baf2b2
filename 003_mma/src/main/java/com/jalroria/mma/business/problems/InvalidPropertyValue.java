/*
 * Reports a property definition on a model element whose value breaks its constraint, naming both
 * the element and the property's label in the description. The constructor stores a
 * PropertyDefinition, so the casts in describe and getAdvice hold. The advice text comes from a
 * ConstraintDescriber run in a new ElementContext for the element.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;

public class InvalidPropertyValue extends MarkProblem {

  public InvalidPropertyValue(EModelElement element, Metaclass where, MarkKind feature, PropertyDefinition property) {
    super(element, where, property.getHandle(), feature, property);
  }
  
  @Override
  public String getLabel() {
    return getMessage();
  }

  @Override
  public String describe(LabelFormatter formatter) {
    return "The " + formatter.getElementLabel(modelElement) 
        + " has an invalid value of the " + formatter.labelOf((PropertyDefinition) property) + " property. ";
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
      ConstraintDescriber cd = new ConstraintDescriber(formatter);
      ElementContext ec = new ElementContext(modelElement);
      return "<p>" + cd.describeValue((PropertyDefinition) property, ec) + ".</p>";
  }

  @Override
  public String getMessage() {
      // Message and label share this text, which is built from the mark kind's value label.
      return "Invalid " + markKind.getValueLabel();
  }
}
