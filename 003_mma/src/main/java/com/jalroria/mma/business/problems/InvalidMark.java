/*
 * Reports a target element that may not appear under a model element for a given mark kind, such
 * as a forbidden child or a forbidden diagram reference. Description, message and detail are all
 * derived from the target and its item kind. The advice decides whether the target can be moved or
 * must be deleted, by checking whether any metaclass of the element's metamodel uses that item
 * kind.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;

public class InvalidMark extends ElementProblem {

  private final MarkKind markKind;
  private final EModelElement target;

  public InvalidMark(
      EModelElement modelElement, 
      Metaclass at, 
      MarkKind markKind, 
      EModelElement target) {
    super(modelElement, at, RuleLevel.RULE);
    this.markKind = markKind;
    this.target = target;
  }

  @Override
  public String getLabel() {
    return getMessage();
  }
  
  @Override
  public String getDetail() {
    return ModelElementHelper.getDisplayName(target);
  }
  
  @Override
  public String getMessage() {
    // getLabel returns this same text, so changing the message changes the label too.
    return "Invalid " + describeItems(markKind, target, ModelElementAccess.getItemKind(target), false);
  }
  
  public MarkKind getMarkKind() {
    return markKind;
  }
  
  public EModelElement getTargetElement() {
    return target;
  }

  @Override
  public String describe(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    String tname = formatter.getElementLabel(target);
    ItemKind kind = ModelElementAccess.getItemKind(target);
    // For child marks the wording follows the target's kind. Relations and diagrams are tested
    // first, then inherited items, then association ends, and anything else counts as plain
    // containment; this order decides the wording when a target passes more than one test.
    // REFERENCES gets "shows", and any other mark kind gets a generic sentence with its label.
    if (MarkKind.CHILDREN.equals(markKind)) {
      if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
          return "The " + name + " invalidly has the " + tname + " relationship.";
      } else if (ItemKindCategory.DIAGRAM.equals(kind.getCategory())) {
          return "The " + name + " invalidly has the " + tname + " diagram.";
      } else if (isInherited(target, kind)) {
          return "The " + name + " invalidly inherits the " + tname + ".";
      } else if (isAssociationEnd(target, kind)) {
          return "The " + name + " invalidly has the association end " + tname + ".";
      } else {
          return "The " + name + " invalidly contains the " + tname + ".";
      }
    } else if (MarkKind.REFERENCES.equals(markKind)) {
        return "The " + name + " invalidly shows the " + tname + ".";
    } else {
        return "The " + name + " has an invalid " + markKind.getLabel() + ":" + tname + ".";
    }
  }

  @Override
  public Object getTarget() {
    return target;
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
      String tname = formatter.getElementLabel(target);
      if (MarkKind.CHILDREN.equals(markKind)) {
          // If the metamodel knows the target's kind, some place can hold it, so the advice is to
          // move it. Otherwise nothing may hold it, and the advice is to delete it.
          if (inheritsKind(ModelElementAccess.getItemKind(target))) {
              return "<p>The " + tname + " should be moved somewhere else.</p>";
          } else {
              return "<p>The " + tname + " is not allowed anywhere and must be deleted.</p>";
          }
      } else if (MarkKind.REFERENCES.equals(markKind)) {
          return "<p>The " + tname + " should be removed from the diagram.</p>";
      } else {
          return "";
      }
  }

  /**
   * Scans every metaclass of the metamodel that owns getUmlElement() and returns true at the first
   * one whose item kind equals the given kind. It returns false when none match, including when
   * the metamodel has no metaclasses.
   */
  private boolean inheritsKind(ItemKind kind) {
      for (Metaclass candidate : (java.util.Set<Metaclass>) getUmlElement().getOwnerModel().getAllMetaclasses()) {
          if (candidate.getItemKind().equals(kind)) {
              // It is an inheritance from one of the ItemKinds of the metamodel. 
              return true;
          }
      }
      return false;
  }
}
