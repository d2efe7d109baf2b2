/*
 * Groups marks by mark kind through GuidelineUtils.mergeMarks and writes one list entry for each
 * kind, in the map's iteration order. A kind mapped to one metaclass names it inline, and a kind
 * with several gets a sorted nested list. An empty marks collection leaves the body empty.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Section describing the marked elements grouped by mark kind.
 */
class MarkKindSection extends Section {

  MarkKindSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption, Collection marks) {
    super(linkRenderer, metaclass, caption);

    if (marks.size() > 0) {
      Map byKind = GuidelineUtils.mergeMarks(marks);
      body.appendStringLine(linkRenderer.openList());
      for (Iterator iterator = byKind.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry) iterator.next();
        // Each map value is cast to Set, so mergeMarks must map each kind to a set of metaclasses.
        if (((Set) entry.getValue()).size() == 1) {
          body.appendStringLine(linkRenderer.markElementDescription((MarkKind) entry.getKey(),
              (Metaclass) ((Set) entry.getValue()).iterator().next()));
        } else {
          body.appendStringLine(
              linkRenderer.markValuesDescription((MarkKind) entry.getKey(),
                  linkRenderer.elementList(GuidelineUtils.toSortedNames((Collection) entry.getValue()), false)));
        }
      }
      body.appendStringLine(linkRenderer.closeList());
    }
  }
}
