/*
 * Reports a broken exclusive-or rule from a relation group on a model element. The conflict kind
 * chooses between two cases: CONFLICT, where alternatives clash, and UNFULFILLED, where the rule
 * is not met. That kind picks the wording in describe, getMessage and getAdvice, and any other
 * kind yields an empty string. The group supplies the detail, which is its name, and the
 * alternatives that describeAlternatives builds.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationGroup;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ExclusiveOrConflict extends ElementProblem {

  private final ExclusiveOrKind conflictKind;
  private final RelationGroup group;
  /**
   * Used only for its label, which names the marks involved, as in "Conflicts in " followed by
   * that label.
   */
  private final MarkKind markKind;

  
  public ExclusiveOrConflict(
      EModelElement modelElement, 
      Metaclass at, 
      MarkKind markKind, 
      RelationGroup group, 
      ExclusiveOrKind conflictKind) 
  {
    super(modelElement, at, group.getHandle());
    this.conflictKind = conflictKind;
    this.group = group;
    this.markKind = markKind;
  }

  @Override
  public String getLabel() {
    return "Exclusive-Or Conflict";
  }

  @Override
  public String describe(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    switch (conflictKind) {
      case CONFLICT:
        return "The " + name + " has an exclusive-or conflict between its " + markKind.getLabel() + ". ";
      case UNFULFILLED:
        return "The " + name + " does not fulfill an exclusive-or rule between its " + markKind.getLabel() + ". ";
      default:
        return "";
    }

   }

  @Override
  public String getAdvice(LabelFormatter formatter) {
    switch (conflictKind) {
      case CONFLICT:
        return "<p>Valid alternatives are: " + describeAlternatives(formatter, group) + "</p>";
      case UNFULFILLED:
        return "<p>Either " + describeAlternatives(formatter, group) + " should exist.</p>";
      default:
        return "";
    }
  }

  @Override
  public String getMessage() {
    switch (conflictKind) {
      case CONFLICT:
        return "Conflicts in " + markKind.getLabel();
      case UNFULFILLED:
        return "Unfulfilled " + markKind.getLabel();
      default:
        return "";
    }
  }

  @Override
  public String getDetail() {
    return group.getName();
  }

  /**
   * When the group holds one relation, only its child's private metaclass names are joined with "
   * or ". With several relations, each one contributes its multiplicity followed by its names, and
   * the pieces are joined with " or ". For example, two relations with children A and B give
   * "<multiplicity> A or <multiplicity> B". Each relation is cast to ItemLink, and an empty group
   * yields an empty string.
   */
  private String describeAlternatives(LabelFormatter formatter, RelationGroup group) {
    Set relations = group.getRelations();
    if (relations.size() == 1) {
        ItemLink relation = (ItemLink) relations.iterator().next();
        return formatter.joinNames(relation.getChild().getPrivateMetaclasses(), " or ");
    } else {
        // The separator starts empty so that no " or " comes before the first alternative.
        String separator = "";
        StringBuilder alternatives = new StringBuilder();
        for (Iterator i = relations.iterator(); i.hasNext(); ) {
            ItemLink relation = (ItemLink) i.next();
            alternatives.append(separator + relation.describeMultiplicity() + " " + formatter.joinNames(relation.getChild().getPrivateMetaclasses(), " or "));
            separator = " or ";
        }
        return alternatives.toString(); 
    }
  }

}
