/*
 * Reports that a relation end holds more values than its upper bound, which is read at
 * construction as the limit. The text comes from PropertyValueCount's helpers, and a limit of zero
 * gets its own wording.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationEnd;

import org.eclipse.emf.ecore.EModelElement;

public class TooManyValues extends PropertyValueCount {
  
  private final int limit;

  public TooManyValues(
      EModelElement element, 
      Metaclass where,
      MarkKind feature, 
      RelationEnd relationEnd) {
    super(element, where, feature, relationEnd);
    this.limit = relationEnd.getUpperBound();
  }
  
  @Override
  public String getLabel() {
    return getMessage();
  }
  
  @Override
  public String describe(LabelFormatter formatter) {
     // A limit of 0 means no value is allowed at all. Any value is therefore called invalid rather
     // than "too many", and the advice says there should not be any.
     if (limit == 0) {
        return describeViolation(formatter, "has an invalid");
     }
     else {
        return describeViolation(formatter, "has too many");
     }
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
      if (limit == 0) {
          return describeRequirement(formatter, "There should not be any");
      }
      else {
          // Example: a limit of 3 gives "There should be at most three", while limits above 12
          // appear as digits.
          return describeRequirement(formatter, "There should be at most " + numberWord(limit));
      }
  }

  @Override
  public String getMessage() {
      if (valueType == null) 
          return "Too many values";
      else
          return "Too many " + describeItems(markKind, null, valueType.getItemKind(), true);
  }  
}
