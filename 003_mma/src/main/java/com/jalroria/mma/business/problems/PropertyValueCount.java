/*
 * Abstract base for problems about how many values a relation end holds on a model element, shared
 * by the too-few and too-many cases. It records the end's child metaclass as the value type. Its
 * two helpers phrase the violation and the requirement either around plain property values, when
 * there is no value type, or around items of that type. Subclasses pass in the wording and the
 * bound, and spell the bound with numberWord.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;

import org.eclipse.emf.ecore.EModelElement;

public abstract class PropertyValueCount extends MarkProblem {

  final Metaclass valueType;
  
  PropertyValueCount(EModelElement modelElement, Metaclass where, MarkKind feature, RelationEnd relationEnd) {
    super(modelElement, where, relationEnd.getHandle(), feature, relationEnd);
    // A null child marks a plain property rather than a link to typed items. describeViolation,
    // describeRequirement and the subclasses' messages all branch on this.
    this.valueType = relationEnd.getChild();
  }

  String describeViolation(LabelFormatter formatter, String problem) {
    String name = formatter.getElementLabel(modelElement);
    if (valueType == null) {
      // property
      return "The " + name + " " + problem + " values of " + getMarkKind().getLabel() + ". ";
    } else {
      return "The " + name + " " + problem + " " + describeItems(getMarkKind(), null, valueType.getItemKind()) 
               + " of type " + formatter.getClassifierName(valueType) + ". ";
    }
  }

  String describeRequirement(LabelFormatter formatter, String problem) {
    if (valueType == null) {
      // property
      return "<p>" + problem + " values.</p>";
    } else {
      return "<p>" + problem + " " + formatter.joinNames(valueType.getPrivateMetaclasses(), " or ") + ".</p>";
    }
}

  
  @Override
  public String getDetail() {
    // For an ItemLink the detail is the linked child metaclass's name, or empty if there is none.
    // For a property definition it is the mark kind's complete label, and for anything else it is
    // empty.
    if (property instanceof ItemLink) {
        Metaclass target = ((RelationEnd)property).getChild();
        if (target == null) {
            return "";
        }
        return target.getName();
    }
    else if (property instanceof PropertyDefinition) {
        return super.getDetail();
    }
    else {
        return "";
    }
  }

  /**
   * Spells 0 to 12 as words, with 0 as "none". Any other number, including a negative one, stays
   * in digits, so 13 gives "13" and -1 gives "-1".
   */
  protected String numberWord(int number) {
      switch (number) {
          case 0: return "none";
          case 1: return "one";
          case 2: return "two";
          case 3: return "three";
          case 4: return "four";
          case 5: return "five";
          case 6: return "six";
          case 7: return "seven";
          case 8: return "eight";
          case 9: return "nine";
          case 10: return "ten";
          case 11: return "eleven";
          case 12: return "twelve";
          default: return Integer.toString(number);
      }
  }}
