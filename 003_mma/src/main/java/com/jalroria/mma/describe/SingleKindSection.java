/*
 * Writes only the KEY block of the KindSection layout. It uses the protected constructor, so the
 * four-level rendering is skipped. Hidden marks are dropped and the key marks gathered here.
 * describeKind filters by handle again, which leaves this list unchanged. With no visible key mark
 * the body stays empty.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Section describing only the key-level marks among the given ones.
 */
class SingleKindSection extends KindSection {

  SingleKindSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption,
      Collection marks) {
    super(linkRenderer, metaclass, caption);

    Collection visible = GuidelineUtils.withoutHidden(marks);
    List key = new ArrayList();
    for (Iterator iterator = visible.iterator(); iterator.hasNext(); ) {
      PropertyDefinition mark = (PropertyDefinition) iterator.next();
      if (RuleLevel.KEY.equals(mark.getHandle())) {
        key.add(mark);
      }
    }
    if (key.size() > 0) {
      body.appendStringLine(describeKind(key, RuleLevel.KEY));
    }
  }
}
