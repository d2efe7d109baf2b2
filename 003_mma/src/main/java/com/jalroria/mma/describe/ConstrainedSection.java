/*
 * Renders relation ends as up to four blocks, one for each of the levels KEY, RULE, RECOMMENDATION
 * and INFO, and each block is a heading followed by a list. For each level, describeKind keeps the
 * ends whose handle matches. Ends bounded 0..100000 are pooled into one entry, and every other end
 * gets its own entry. The leaf metaclasses of each end's child are filtered by interface flag and
 * by the optional scope category before they are named.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.html.HtmlBuffer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Section describing relation constraints grouped by rule level.
 */
class ConstrainedSection extends Section {
  /**
   * If set, limits the result to items of this category.
   */
  private final ContentCategory scope;

  ConstrainedSection(GuidelineLinkRenderer linkRenderer, Metaclass modelElementType, String caption,
      Collection constraints, boolean interfaces, boolean documentation, ContentCategory scope) {
    super(linkRenderer, modelElementType, caption);
    // scope is read inside describeKind, so it must be assigned before the four calls below.
    this.scope = scope;
    // With no constraints the body is left untouched. Otherwise each level appends a string, which
    // is empty when no end has that level.
    if (constraints.size() > 0) {
      body.appendStringLine(describeKind(constraints, RuleLevel.KEY, interfaces, documentation));
      body.appendStringLine(describeKind(constraints, RuleLevel.RULE, interfaces, documentation));
      body.appendStringLine(describeKind(constraints, RuleLevel.RECOMMENDATION, interfaces, documentation));
      body.appendStringLine(describeKind(constraints, RuleLevel.INFO, interfaces, documentation));
    }
  }

  /**
   * Returns HTML for one rule level, or an empty string when no end carries that handle. Each
   * element is cast to RelationEnd, so any other type throws ClassCastException.
   */
  private String describeKind(Collection relations, RuleLevel handle, boolean interfaces, boolean documentation) {
    HtmlBuffer result = new HtmlBuffer();
    // A HashSet merges duplicate ends and gives no stable order, so the separate entries below
    // come out in hash order.
    Set withHandle = new HashSet();
    for (Iterator iterator = relations.iterator(); iterator.hasNext(); ) {
      RelationEnd relation = (RelationEnd) iterator.next();
      if (handle.equals(relation.getHandle())) {
        withHandle.add(relation);
      }
    }
    if (withHandle.size() > 0) {
      result.appendStringLine(renderer.level3Item(GuidelineUtils.categoryLabel(handle)));
      result.appendStringLine(renderer.openList());
      // A TreeSet with no comparator sorts kinds by their natural order and keeps a kind reached
      // from several pooled ends only once.
      SortedSet kinds = new TreeSet();
      RelationEnd generic = null;
      Set specific = new HashSet();
      for (Iterator iterator = withHandle.iterator(); iterator.hasNext(); ) {
        RelationEnd relation = (RelationEnd) iterator.next();
        // Ends bounded 0..100000 share one entry. For example, two such ends whose children yield
        // {A,B} and {B,C} give a single entry listing A, B and C.
        if (relation.getLowerBound() == 0 && relation.getUpperBound() == 100000) {
          List leaves = relation.getChild().getLeafMetaclasses();
          for (Iterator iterator2 = leaves.iterator(); iterator2.hasNext(); ) {
            Metaclass kind = (Metaclass) iterator2.next();
            // Interface kinds stay only when interfaces is true. With a scope set, only kinds
            // whose ContentCategory.filterOf equals it remain.
            if (!kind.isInterfaceFlag() || interfaces) {
              if (scope == null || ContentCategory.filterOf(kind).equals(scope)) {
                kinds.add(kind);
              }
            }
          }
          // Only the first pooled end the iteration reaches becomes the entry's subject, and the
          // others add kinds only.
          if (generic == null) {
            generic = relation;
          }
        } else {
          specific.add(relation);
        }
      }
      if (generic != null) {
        SortedSet sorted = GuidelineUtils.toSortedNames(kinds);
        // A single kind is named inline. Two or more kinds, or none, go through constraintKinds
        // with an element list.
        if (sorted.size() == 1) {
          result.appendStringLine(renderer.constraintWithElement(generic,
              (Metaclass) sorted.iterator().next(), documentation));
        } else {
          result.appendStringLine(renderer.constraintKinds(generic, renderer.elementList(sorted, documentation)));
        }
      }
      for (Iterator iterator = specific.iterator(); iterator.hasNext(); ) {
        RelationEnd relation = (RelationEnd) iterator.next();
        SortedSet included = new TreeSet();
        List leaves = relation.getChild().getLeafMetaclasses();
        for (Iterator iterator2 = leaves.iterator(); iterator2.hasNext(); ) {
          Metaclass kind = (Metaclass) iterator2.next();
          if (!kind.isInterfaceFlag() || interfaces) {
            if (scope == null || ContentCategory.filterOf(kind).equals(scope)) {
              included.add(kind);
            }
          }
        }
        SortedSet sorted = GuidelineUtils.toSortedNames(included);
        // An end whose kinds are all filtered out writes nothing at all.
        if (sorted.size() == 0) {
          continue;
        }
        if (sorted.size() == 1) {
          result.appendStringLine(renderer.constraintWithElement(relation,
              (Metaclass) sorted.iterator().next(), documentation));
        } else {
          // With several kinds, a read-only child is described by its label alone, without listing
          // the kinds.
          if (relation.getChild().isReadOnlyFlag()) {
            result.appendStringLine(renderer.constraintLabel(relation));
          } else {
            result.appendStringLine(renderer.constraintKinds(relation, renderer.elementList(sorted, documentation)));
          }
        }
      }
      result.appendStringLine(renderer.closeList());
    }
    return result.toString();
  }
}
