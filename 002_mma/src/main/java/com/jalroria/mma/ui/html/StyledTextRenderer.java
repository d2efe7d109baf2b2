/*
 * Turns text carrying £-delimited markers into plain text plus SWT style ranges, and loads both
 * into a StyledText. applyStyle handles each marker kind in a fixed order. For every start/end
 * pair it records a range, deletes both markers, and moves the ranges already recorded so they
 * stay aligned with the shorter text. render sorts the ranges by start before setting them. The
 * five fonts belong to this renderer and are freed by dispose.
 */
package com.jalroria.mma.ui.html;

import com.jalroria.mma.ui.common.CommonUi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class StyledTextRenderer
{
  private final Font headingFont;
  private final Font subheadingFont;
  private final Font boldFont;
  private final Font italicFont;
  private final Font plainFont;
  private Color accentColor;
  private Color textColor;

  public StyledTextRenderer(Display display, Color accentColor, Color textColor)
  {
    this.accentColor = accentColor;
    this.textColor = textColor;
    headingFont = CommonUi.createFont(display, 16, SWT.BOLD);

    subheadingFont = CommonUi.createFont(display, 13, SWT.BOLD);

    boldFont = CommonUi.createFont(display, 10, SWT.BOLD);

    italicFont = CommonUi.createFont(display, 10, SWT.ITALIC);

    plainFont = CommonUi.createFont(display, 10, SWT.NORMAL);
  }

  public void dispose()
  {
    headingFont.dispose();
    subheadingFont.dispose();
    boldFont.dispose();
    italicFont.dispose();
    plainFont.dispose();
  }

  private List parseStyles(StringBuilder builder) {
    List list = new ArrayList();
    String brRegex = "£1£" + '\u00a0' + ' ';
    // When the text opens with a heading marker followed by a non-breaking space and a space,
    // those two characters are deleted so the heading starts at its text.
    if (builder.indexOf(brRegex) == 0) {
      builder = builder.delete(3, 5);
    }

    applyStyle(builder, list, "£1£", "£11£", headingFont, SWT.BOLD, true, accentColor);
    applyStyle(builder, list, "£2£", "£22£", subheadingFont, SWT.BOLD, false, accentColor);
    applyStyle(builder, list, "£3£", "£33£", boldFont, SWT.BOLD, true, accentColor);
    applyStyle(builder, list, "£4£", "£44£", italicFont, SWT.BOLD, false, accentColor);
    applyStyle(builder, list, "£5£", "£55£", plainFont, SWT.BOLD, false, accentColor);
    applyStyle(builder, list, "£a£", "£aa£", null, SWT.BOLD, false, accentColor);
    applyStyle(builder, list, "£i£", "£ii£", null, SWT.ITALIC, false, textColor);
    applyStyle(builder, list, "£b£", "£bb£", null, SWT.BOLD, false, textColor);
    applyStyle(builder, list, "£u£", "£uu£", null, SWT.NORMAL, true, textColor);
    applyStyle(builder, list, "£f£", "£ff£", null, SWT.BOLD | SWT.ITALIC, false, textColor);
    return list;
  }

  // Turns each start/end marker pair into a style range and removes the markers from the text.
  private void applyStyle(StringBuilder builder, List styles, String token, String endToken, Font font, int fontStyle, boolean underline, Color foreColor)
  {
    boolean isDone = false;
    while (!isDone) {
      int from = builder.indexOf(token);
      if (from > -1) {
        int end = builder.indexOf(endToken, from);
        StyleRange style = new StyleRange();
        style.start = from;
        // Start markers are 3 characters long and end markers 4. For example, "£b£ab£bb£c" gives
        // from 0, end 5 and length 2; after both deletions the range covers "ab" in "abc".
        style.length = (end - from - 3);
        // A given font sets the whole look. fontStyle and underline apply only to marker kinds
        // passed without a font.
        if (font == null) {
          style.fontStyle = fontStyle;
          style.underline = underline;
        }
        else {
          style.font = font;
        }
        if (foreColor != null) {
          style.foreground = foreColor;
        }
        builder.delete(from, from + 3);
        shiftRanges(styles, from + 3, 3);
        // Once the start marker is gone, the end marker sits 3 characters earlier, at end-3.
        builder.delete(end - 3, end + 1);
        shiftRanges(styles, end + 1, 4);
        styles.add(style);
      }
      else {
        isDone = true;
      }
    }
  }

  private List parseHeadingStyles(StringBuilder builder) {
    List list = new ArrayList();
    String brRegex = "£1£" + '\u00a0' + ' ';
    if (builder.indexOf(brRegex) == 0) {
      builder = builder.delete(3, 5);
    }
    applyStyle(builder, list, "£1£", "£11£", headingFont, SWT.BOLD, true, accentColor);
    applyStyle(builder, list, "£2£", "£22£", subheadingFont, SWT.BOLD, false, accentColor);
    return list;
  }

  private void shiftRanges(List styles, int from, int delta) {
    Iterator iterator = styles.iterator();

    while (iterator.hasNext()) {
      Object object = iterator.next();
      StyleRange style = (StyleRange)object;
      // Ranges starting at or after the cut move back by delta. Ranges starting earlier that reach
      // past the removed text lose delta from their length.
      if (style.start >= from)
        style.start -= delta;
      else if (style.start + style.length > from - delta)
        style.length -= delta;
    }
  }

  public String render(StyledText textWidget, String html, boolean onlyHeaders)
  {
    StringBuilder builder = new StringBuilder(html);
    List styles;
    if (onlyHeaders)
      styles = parseHeadingStyles(builder);
    else {
      styles = parseStyles(builder);
    }
    String plain = builder.toString();
    // Ranges are collected by marker kind, not by position, so they must be sorted before
    // StyledText receives them.
    Collections.sort(styles, new StyleRangeComparator(this));
    textWidget.setText(plain);
    textWidget.setStyleRanges((StyleRange[])styles.toArray(new StyleRange[styles.size()]));

    // Returns the marker-free text, which StyledHtmlView keeps to answer isEmpty.
    return builder.toString();
  }
}
