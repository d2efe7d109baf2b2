/*
 * Renders marks, which are property definitions, as up to four blocks, one for each rule level
 * from KEY to INFO. Each block is a heading and a list of relation descriptions. Hidden marks are
 * removed first, and within a level marks are sorted by mark kind through MarkOrderComparator. The
 * protected constructor leaves the body empty, so subclasses can call describeKind only for the
 * levels they choose.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.html.HtmlBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Section describing marks grouped by rule level.
 */
class KindSection extends Section {

  KindSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption, Collection marks) {
    super(linkRenderer, metaclass, caption);

    List withoutHidden = GuidelineUtils.withoutHidden(marks);
    if (withoutHidden.size() > 0) {
      body.appendStringLine(describeKind(withoutHidden, RuleLevel.KEY));
      body.appendStringLine(describeKind(withoutHidden, RuleLevel.RULE));
      body.appendStringLine(describeKind(withoutHidden, RuleLevel.RECOMMENDATION));
      body.appendStringLine(describeKind(withoutHidden, RuleLevel.INFO));
    }
  }

  protected KindSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption) {
    super(linkRenderer, metaclass, caption);
  }

  /**
   * Returns an empty string when no mark has the given handle, so callers can append the result
   * without checking. Any element that is not a PropertyDefinition throws ClassCastException.
   */
  protected String describeKind(Collection marks, RuleLevel handle) {
    HtmlBuffer result = new HtmlBuffer();
    List withRequestedMark = new ArrayList();
    for (Iterator iterator = marks.iterator(); iterator.hasNext(); ) {
      PropertyDefinition mark = (PropertyDefinition) iterator.next();
      if (handle.equals(mark.getHandle())) {
        withRequestedMark.add(mark);
      }
    }
    if (withRequestedMark.size() > 0) {
      result.appendStringLine(renderer.level3Item(GuidelineUtils.categoryLabel(handle)));
      result.appendStringLine(renderer.openList());
      // Collections.sort is stable, so marks of the same kind keep their input order.
      Collections.sort(withRequestedMark, new MarkOrderComparator(this));
      for (Iterator iterator = withRequestedMark.iterator(); iterator.hasNext(); ) {
        PropertyDefinition mark = (PropertyDefinition) iterator.next();
        result.appendStringLine(renderer.relationDescription(mark));
      }
      result.appendStringLine(renderer.closeList());
    }
    return result.toString();
  }
}
