/*
 * Reports an invalid relation end on a model element for a given mark kind, and relies on
 * MarkProblem for the target and detail. Description and message use the mark kind's value label,
 * and getLabel repeats the message. The advice comes from a ConstraintDescriber that describes the
 * stored property in a new ElementContext for the element.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;

import org.eclipse.emf.ecore.EModelElement;

public class InvalidProperty extends MarkProblem {

  public InvalidProperty(EModelElement modelElement, Metaclass at, MarkKind markKind, RelationEnd relationEnd) {
    super(modelElement, at, relationEnd.getHandle(), markKind, relationEnd);
  }

  @Override
  public String getLabel() {
    return getMessage();
  }

  @Override
  public String describe(LabelFormatter formatter) {
    return "The " + formatter.getElementLabel(modelElement) 
        + " has an invalid " + markKind.getValueLabel() + ". ";
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
      ConstraintDescriber cd = new ConstraintDescriber(formatter);
      ElementContext ec = new ElementContext(modelElement);
      // The advice needs the stored relation end to also be a PropertyDefinition, because it is
      // cast to one before being described.
      return "<p>" + cd.describeValue((PropertyDefinition) property, ec) + ".</p>";
  }

  @Override
  public String getMessage() {
      return "Invalid " + markKind.getValueLabel();
  }
  
}
