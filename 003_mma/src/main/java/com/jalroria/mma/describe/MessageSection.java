/*
 * Builds a section whose body is the given text written as a single plain item.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;

class MessageSection extends Section {
  MessageSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption, String text) {
    super(linkRenderer, metaclass, caption);
    body.appendStringLine(linkRenderer.plainItem(text));
  }
}
