/*
 * Orders style ranges by ascending start offset, which StyledTextRenderer.render needs before it
 * calls StyledText.setStyleRanges. Equal starts compare as equal.
 */
package com.jalroria.mma.ui.html;

import java.util.Comparator;

import org.eclipse.swt.custom.StyleRange;

class StyleRangeComparator
  implements Comparator
{
  final StyledTextRenderer renderer;

  StyleRangeComparator(StyledTextRenderer renderer)
  {
    this.renderer = renderer;
  }

  public int compareStart(StyleRange o1, StyleRange o2) {
    if (o1.start < o2.start)
      return -1;
    if (o1.start == o2.start)
      return 0;
    return 1;
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    return compareStart((StyleRange)o1, (StyleRange)o2);
  }
}
