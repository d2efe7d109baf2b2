/*
 * Reports a fault in the metamodel definition itself rather than in a user model element, always
 * at the MMA rule level. The constructor resolves the given node into a metaclass and, when the
 * node is a property definition, keeps that definition as well. Every getter then reads from these
 * two fields. The problem kind picks the message and description text, while name, detail, feature
 * and owner fall back to empty strings or null when the fields are unset.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;

public class MetamodelProblem extends Problem {

  private final MetamodelProblemKind problemKind;
  private final Metaclass metaclass;
  private final PropertyDefinition propertyDefinition;

  @Override
  public String getLabel() {
    return "Metamodel Problem";
  }

  @Override
  public String getMessage() {
    switch (problemKind) {
      case UNKNOWN_META_CLASS_DEFINITION:
        return "Unknown metaclass";
      case ILLEGAL_MARK_DEF_EXPRESSION:
        return "Illegal property definition expression";
      case ILLEGAL_ENUMERATION_LITERAL:
        return "Illegal enumeration literal";
      case INVALID_MARK_DEFINITION:
        return "Invalid property definition";
      case UNKNOWN_MARK_DEFINITION:
        return "Unknown property definition";
      case INCONSISTENT_META_MODEL:
        return "Inconcistent metamodel";
      case AMBIGUOUS_META_MODEL:
        return "Ambiguous metamodel";
      default:
        return "Unidentified problem in metamodel";
    }
  }
  
  @Override
  public Metaclass getUmlElement() {
    return metaclass;
  }

  /**
   * Returns the most specific node known: the property definition when there is one, otherwise the
   * metaclass, which may itself be null.
   */
  public ModelNode getFeature() {
    if (propertyDefinition == null) {
      return metaclass;
    } else {
      return propertyDefinition;
    }
  }
  
  public MetamodelProblem(MetamodelProblemKind problemKind, ModelNode item) {
    super(RuleLevel.MMA);
    // A metaclass item leaves the property definition unset. A property definition item also
    // yields its owning metaclass. Any other node, including null, leaves both fields null.
    if (item instanceof Metaclass) {
      this.metaclass = (Metaclass) item;
      this.propertyDefinition = null;
    } else if (item instanceof PropertyDefinition) {
      this.metaclass = ((PropertyDefinition)item).getMetaclass();
      propertyDefinition = (PropertyDefinition)item;
    } else {
      metaclass = null;
      propertyDefinition = null;
    }
    this.problemKind = problemKind;
  }

  @Override
  public String describe(LabelFormatter formatter) {
    switch (problemKind) {
      case UNKNOWN_META_CLASS_DEFINITION:
          return "The metaclass " + formatter.getClassifierName(metaclass)    
          + " is illegal.";
      case ILLEGAL_MARK_DEF_EXPRESSION:
          return "The metaclass " + formatter.getClassifierName(metaclass)
          + " has an illegal expression within the property definition: "
          + formatter.labelOf(propertyDefinition) + ".";
      case ILLEGAL_ENUMERATION_LITERAL:
          return "The enumeration "
          + " has an illegal literal expression: "
          + formatter.plainText("") + ".";
      case INVALID_MARK_DEFINITION:
          return "The metaclass " + formatter.getClassifierName(metaclass)
          + " has an invalid property definition: "
          + formatter.plainText(propertyDefinition.getName()) + ".";
      case UNKNOWN_MARK_DEFINITION:
          // This case reads the property definition's mark kind, so the problem must have been
          // built from a PropertyDefinition. An UNKNOWN_MARK kind names the property by its plain
          // name; any other kind names it by its formatted label.
          if (MarkKind.UNKNOWN_MARK.equals(this.propertyDefinition.getMarkKind())) {
              return "The metaclass " + formatter.getClassifierName(getUmlElement())
                  + " has an unknown property definition: "
                  + formatter.plainText(propertyDefinition.getName()) + ".";
          } else {
              return "The metaclass " + formatter.getClassifierName(metaclass)
              + " has an illegal property definition: "
              + formatter.labelOf(propertyDefinition) + ".";
          }
      case INCONSISTENT_META_MODEL:
          return "The metaclass " + formatter.getClassifierName(metaclass)
          + " is inconsistent with some other metaclass.";
      // Kinds without a case here, AMBIGUOUS_META_MODEL among them, produce an empty description.
      default:
        return "";
    }
  }

  @Override
  public String getName() {
      return metaclass == null ? "" : metaclass.getBareName();
  }

  /**
   * Returns null, because the problem refers to metamodel nodes rather than to a model element.
   */
  @Override
  public EModelElement getModelElement() {
      return null;
  }

  @Override
  public String getDetail() {
      if (propertyDefinition == null) {
          return "";
      }
      else {
          return propertyDefinition.getName();
      }
  }

  /**
   * Returns null when the constructor's node gave no metaclass.
   */
  @Override
  public MetaModel getOwner() {
      if (metaclass == null) {
          return null;
      }
      return metaclass.getOwnerModel();
  }
  
}
