/*
 * Reports that a relation end holds fewer values than its lower bound, which is read at
 * construction as the minimum. The text comes from PropertyValueCount's helpers, using the "too
 * few" wording.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationEnd;

import org.eclipse.emf.ecore.EModelElement;

public class TooFewValues extends PropertyValueCount {

  private final int minimum;

  public TooFewValues(
      EModelElement element, 
      Metaclass where,
      MarkKind feature, 
      RelationEnd relationEnd) {
    super(element, where, feature, relationEnd);
    this.minimum = relationEnd.getLowerBound();
  }
  
  @Override
  public String getLabel() {
    return getMessage();
  }

  @Override
  public String describe(LabelFormatter formatter) {
    return describeViolation(formatter, "has too few");
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
    // Example: a lower bound of 2 on a typed end gives "<p>There should be at least two ", then
    // the type's private metaclass names joined with " or ", then ".</p>".
    return describeRequirement(formatter, "There should be at least " + numberWord(minimum));
  }
  
  @Override
  public String getMessage() {
      if (valueType == null)
          return "Too few values";
      else
          return "Too few " + describeItems(markKind, null, valueType.getItemKind(), true);
  }  

}
