/*
 * Builds a section whose body is a linked list of the given kinds with documentation enabled. An
 * empty set leaves the body empty.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.SortedSet;

/**
 * Section listing the given kinds of elements.
 */
public class ElementListSection extends Section {

  public ElementListSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption,
      SortedSet kinds) {
    super(linkRenderer, metaclass, caption);

    if (!kinds.isEmpty()) {
      body.appendStringLine(linkRenderer.elementList(kinds, true));
    }
  }
}
