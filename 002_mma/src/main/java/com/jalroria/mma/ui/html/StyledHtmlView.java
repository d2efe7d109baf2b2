/*
 * Shows guidance HTML as styled plain text in a StyledText instead of a browser. setText keeps
 * only the body and breaks lines at block tags. HtmlPreprocessor then adds style markers, the tags
 * are stripped and blank lines are tidied. StyledTextRenderer removes the markers and applies
 * fonts and colors. If full rendering throws, the text is rendered again with heading styles only.
 */
package com.jalroria.mma.ui.html;

import com.jalroria.mma.ui.browser.BrowserView;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class StyledHtmlView extends Composite
  implements BrowserView
{
  private final StyledText textArea;
  protected Color accentColor;
  protected Color highlightColor;
  protected Color textColor;
  final StyledTextRenderer renderer;
  private String text = "";

  public StyledHtmlView(Composite parent, int style, Object layoutData)
  {
    super(parent, SWT.NONE);

    setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
    GridLayout gridlayout = new GridLayout(1, true);
    gridlayout.marginHeight = 0;
    gridlayout.marginWidth = 0;
    gridlayout.marginLeft = 0;
    gridlayout.marginRight = 0;
    gridlayout.marginTop = 0;
    gridlayout.marginBottom = 0;
    setLayout(gridlayout);
    GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
    griddata.widthHint = 250;
    setLayoutData(griddata);

    // A style of -1 selects a bordered default. Any other style has read-only, multi-line,
    // wrapping and both scroll bars added.
    if (style == -1)
      textArea = new StyledText(this, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
    else {
      textArea = new StyledText(this, style | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    if (layoutData != null) {
      textArea.setLayoutData(layoutData);
    }
    textArea.setText("");
    gridlayout = new GridLayout(1, true);
    gridlayout.marginLeft = 2;
    gridlayout.marginRight = 2;
    gridlayout.marginTop = 2;
    gridlayout.marginBottom = 0;
    textArea.setLayout(gridlayout);
    griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
    textArea.setLayoutData(layoutData != null ? layoutData : griddata);

    accentColor = new Color(getDisplay(), new RGB(160, 20, 23));

    textColor = new Color(getDisplay(), new RGB(0, 0, 0));

    renderer = new StyledTextRenderer(getDisplay(), accentColor, textColor);

    addDisposeListener(new HtmlDisposeListener(this));
  }

  @Override
  public void setText(String html) {
    String msg = stripBodyAndMark(html);

    HtmlPreprocessor preprocessor = new HtmlPreprocessor(this, msg);

    msg = preprocessor.getHtml();
    // Tags are stripped after the markers are in, so only markers and text remain. A non-breaking
    // space left after a heading marker is then dropped, so the heading starts on its text.
    msg = collapseBlankLines(trimLines(HtmlUtils.stripTags(msg))).replaceAll("£1£\u00a0\u00a0 ", "£1£").replaceAll("£1£\u00a0", "£1£");
    try
    {
      text = renderer.render(textArea, msg, false);
    }
    catch (Exception ex) {
      // fall back to headings only when the markers cannot be rendered
      String clearText = removeMarkers(msg);
      text = renderer.render(textArea, clearText, true);
    }

    textArea.setTopMargin(0);
    textArea.setLeftMargin(1);
    textArea.setRightMargin(2);
    textArea.setBottomMargin(0);

    int lc = textArea.getLineCount();
    // The footer ends up on the final line, so only that line gets the highlight background.
    if (preprocessor.isFooterPresent()) {
      textArea.setLineBackground(lc - 1, 1, highlightColor);
    }
    textArea.redraw();
  }

  @Override
  public boolean setFocus() {
    return textArea.setFocus();
  }

  private String stripBodyAndMark(String html) {
    // Keeps only the text after the last <body> tag; 6 is the length of "<body>".
    int idx = html.lastIndexOf("<body>");
    String msg = idx == -1 ? html : html.substring(idx + 6);
    // A line separator goes in front of each block tag so the line breaks survive tag stripping.
    // The spaced <h3 >, <h4 > and <h5 > forms are normalised in the same step.
    msg = msg.replaceAll("<p>", CommonUi.LINE_SEPARATOR + "<p>");
    msg = msg.replaceAll("<br>", CommonUi.LINE_SEPARATOR + "<br>");
    msg = msg.replaceAll("<h1>", CommonUi.LINE_SEPARATOR + "<h1>");
    msg = msg.replaceAll("<h2>", CommonUi.LINE_SEPARATOR + "<h2>");
    msg = msg.replaceAll("<h3>", CommonUi.LINE_SEPARATOR + "<h3>");
    msg = msg.replaceAll("<h4>", CommonUi.LINE_SEPARATOR + "<h4>");
    msg = msg.replaceAll("<h5>", CommonUi.LINE_SEPARATOR + "<h5>");
    msg = msg.replaceAll("<h3 >", CommonUi.LINE_SEPARATOR + "<h3>");
    msg = msg.replaceAll("<h4 >", CommonUi.LINE_SEPARATOR + "<h4>");
    msg = msg.replaceAll("<h5 >", CommonUi.LINE_SEPARATOR + "<h5>");
    msg = msg.replaceAll("<li>", CommonUi.LINE_SEPARATOR + "<li>");
    msg = msg.replaceAll("</ul>", CommonUi.LINE_SEPARATOR + "</ul>");

    return msg;
  }

  private String removeMarkers(String msg) {
    msg = msg.replaceAll("£3£", "");
    msg = msg.replaceAll("£4£", "");
    msg = msg.replaceAll("£5£", "");
    msg = msg.replaceAll("£i£", "");
    msg = msg.replaceAll("£b£", "");
    msg = msg.replaceAll("£a£", "");
    msg = msg.replaceAll("£u£", "");
    msg = msg.replaceAll("£f£", "");
    msg = msg.replaceAll("£33£", "");
    msg = msg.replaceAll("£44£", "");
    msg = msg.replaceAll("£55£", "");
    msg = msg.replaceAll("£ii£", "");
    msg = msg.replaceAll("£bb£", "");
    msg = msg.replaceAll("£aa£", "");
    msg = msg.replaceAll("£uu£", "");
    msg = msg.replaceAll("£ff£", "");
    return msg;
  }

  private String trimLines(String msg) {
    // Only the start and end of the whole text are trimmed, not each line.
    while ((msg.startsWith("\n")) || (msg.startsWith("\r")) || (msg.startsWith(" ")))
      msg = msg.substring(1);
    msg = msg.trim();
    return msg;
  }

  private String collapseBlankLines(String msg) {
    String last = "";
    // Repeats until a pass no longer changes the length. For example, four CRLFs become three on
    // the first pass and two on the next, so at most one blank line remains.
    while (msg.length() != last.length()) {
      last = msg;
      msg = msg.replace("\r\n\r\n\r\n", "\r\n\r\n");
      // Moves a line break in front of a subheading marker, so the subheading range does not begin
      // with that break.
      msg = msg.replace("£2£\r\n", "\r\n£2£");
    }
    return msg;
  }

  @Override
  public boolean isEmpty()
  {
    return (text == null) || (text.isEmpty());
  }
}
