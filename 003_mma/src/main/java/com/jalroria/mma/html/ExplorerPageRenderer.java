/*
 * Produces HTML string fragments for the Explorer navigation pages, which the caller joins in
 * order. pageHeader emits the page head, the header table and an opening "nav" div that is left
 * open, so each header must be followed later by pageFooter, which closes that div along with body
 * and html. Inside the nav, openList/closeList and sectionStart/sectionEnd must be paired.
 * sectionStart nests a list item and a list, and its id "Section"+n and toggle span ids "Plus"+n
 * and "Minus"+n are the names used by the fold script attached to its title. All methods share the
 * inherited htmlHelper and icon cache, plus the publish options.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.report.ReportContext;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.util.HtmlUtils;

/**
 * HTML layout renderer for the <i>explorer</i> pages: builds the page header and footer, the navigation lists and the
 * foldable sections of the Explorer pages.
 */
public class ExplorerPageRenderer extends HtmlRenderBase
{
  public static final String navIconStyle = "navIcon";
  protected static final String buttonStyle = "button";

  protected static final String nbspEntity = "&nbsp;";
  protected static final String LINE_SEPARATOR = HtmlPages.LINE_SEPARATOR;

  /**
   * Only showHeader is read from these options; it decides whether item notes appear as link and
   * span titles.
   */
  private final PublishOptions options;

  public ExplorerPageRenderer(IconCache context, final PublishOptions options)
  {
    super(context);
    this.options = options;
  }

  // Note: put each list item within nobr tag to prevent wrapping
  public String wrapNoBreak(final String text)
  {
    return htmlHelper.makeListItem("nobr", text) + LINE_SEPARATOR;
  }

  protected String itemNote(final ModelNode item)
  {
    // When headers are off the note is an empty string, so links and spans are still built but
    // carry no note text.
    return options.showHeader ? HtmlPublishHelper.getNoteText(item) : "";
  }

  protected String guidelineLink(final Metaclass element, final ReportContext context)
  {
    final MetaModel model = element.getOwnerModel();
    final String linkText = HtmlUtils.escapeText(element.getName());

    final String linkStyle = "guideline_link";
    // A linked page exists only for metaclasses whose owner model is among the context's
    // guidelines. For example, a content path "guides/a/" and a metaclass key "Node" give the link
    // "guides/a/Node.html", opened in the "content" target. Any other metaclass gets a plain span
    // with the same escaped name and note but no link.
    if (context.getGuidelines().contains(model))
    {
      final String path = HtmlPages.contentPathFor(context.guidelineLabel(model));
      final String pageName = HtmlPages.metaclassKey(element);
      final String link = path + pageName + ".html";

      // The cast requires the Metaclass to also be a ModelNode, or a ClassCastException is thrown;
      // the same holds for the span branch below.
      return htmlHelper.makeLink(linkStyle, link, "content", linkText, itemNote((ModelNode) element));
    }

    final String spanStyle = "guideline";
    return htmlHelper.makeTitledSpan(spanStyle, null, itemNote((ModelNode) element), null, linkText);
  }

  static private final String[] scriptFiles = { "explorer.js" };

  public String pageHeader(final String title, final String anchor, final String label)
  {

    // The left cell shows the anchor as its level-1 heading. The button cell shows the label,
    // prefixed by a non-breaking space so it never touches the cell edge.
    final String headingCell = htmlHelper.makeTableCell("left", "bottom", htmlHelper.makeHeading(1, null, anchor));
    final String labelCell = htmlHelper.makeTableCell(buttonStyle, null, htmlHelper.makeHeading(1, null, nbspEntity + label));
    final String header = htmlHelper.makeTable("header", htmlHelper.makeTableRow("header", headingCell + LINE_SEPARATOR + labelCell));

    final HtmlBuffer buffer = new HtmlBuffer();

    buffer.appendStringLine(HtmlPages.buildPageWithFlag(title, anchor, "", scriptFiles, context, false));
    buffer.appendStringLine("<div id=\"header\">" + header + "</div>");
    // This div stays open on purpose: everything written after the header lands inside "nav" until
    // pageFooter's first "</div>".
    buffer.appendStringLine("<div id=\"nav\">");

    return buffer.toString();
  }

  public String pageFooter()
  {
    final HtmlBuffer buffer = new HtmlBuffer();

    // Closes the "nav" div opened by pageHeader, then the body and html elements.
    buffer.appendStringLine("</div>");
    buffer.appendStringLine("</body>");
    buffer.appendStringLine("</html>");

    return buffer.toString();

  }

  public String openList()
  {
    return "<ul>" + LINE_SEPARATOR;
  }

  public String closeList()
  {
    return "</ul>" + LINE_SEPARATOR;
  }

  /**
   * For sectionId 3 and isOpen false the output starts with <li class="closed" id="Section3">,
   * followed by the toggle title line and an opening <ul>. The opening tag is built without line
   * breaks so the id attribute is not split, and sectionEnd must later close the ul and li.
   */
  public String sectionStart(final int sectionId, final String sectionTitle, final boolean isOpen)
  {
    final HtmlBuffer buffer = new HtmlBuffer();

    if (isOpen)
    {
      buffer.appendStringOrLine("<li class=\"opened\" id=\"Section", false);
    }
    else
    {
      buffer.appendStringOrLine("<li class=\"closed\" id=\"Section", false);
    }

    buffer.appendIntOrLine(sectionId, false);
    buffer.appendStringLine("\">");
    buffer.appendStringLine(htmlHelper.makeSpan("nobr", sectionToggleScript(isOpen, sectionId) + sectionTitle));
    buffer.appendStringLine("<ul>");

    return buffer.toString();
  }

  public String sectionEnd()
  {
    final HtmlBuffer buffer = new HtmlBuffer();

    // Closing order is the reverse of sectionStart: the inner list first, then the list item.
    buffer.appendStringLine("</ul>");
    buffer.appendStringLine("</li>");

    return buffer.toString();
  }

  protected String homeButton(final String pathToRoot)
  {
    final String homeLinkStyle = buttonStyle;
    final String homeName = "Home";
    final String homeShortcut = "";

    final String homeAnchor = null;
    // The link goes to pathToRoot + "home.html" in the "content" target, with an empty shortcut, a
    // null anchor and the home icon as its body.
    return htmlHelper.makeFullLink(homeLinkStyle, pathToRoot + "home.html", "content",
        homeShortcut, coloredCell(buttonStyle, context.homePageIcon, homeName), homeName, homeAnchor)
        + LINE_SEPARATOR;
  }

  protected String helpButton(final String pathToRoot)
  {
    final String helpLinkStyle = buttonStyle;
    final String helpName = "Help";
    final String helpAnchor = "#explorer";
    // The "#explorer" fragment is appended to the help page URL, giving for example
    // "../help.html#explorer".
    final String helpLink = pathToRoot + "help.html";

    return htmlHelper.makeLink(helpLinkStyle, helpLink + helpAnchor, "content", coloredCell(buttonStyle, context.helpWebIcon,
        helpName), helpName)
        + LINE_SEPARATOR;
  }

  private String sectionToggleScript(final boolean isOpen, final int itemIndex)
  {
    final HtmlBuffer check = new HtmlBuffer();
    // For itemIndex 2 this is "fold(Section2);changeOnOff(Plus2);changeOnOff(Minus2);" followed by
    // a line separator. It names the li id from sectionStart and both toggle spans, so one click
    // folds the section and flips both buttons.
    check.appendStringLine("fold(Section" + itemIndex + ");" + "changeOnOff(Plus" + itemIndex + ");" + "changeOnOff(Minus" + itemIndex + ");");

    final HtmlBuffer body = new HtmlBuffer();

    body.appendStringLine(LINE_SEPARATOR);
    // Both buttons are always emitted; the "on"/"off" style picks which is shown. An open section
    // shows Minus (collapse) and a closed one shows Plus (expand).
    if (isOpen)
    {
      body.appendStringLine(toggleButton("off", false, itemIndex));
      body.appendStringLine(toggleButton("on", true, itemIndex));
    }
    else
    {
      body.appendStringLine(toggleButton("on", false, itemIndex));
      body.appendStringLine(toggleButton("off", true, itemIndex));
    }
    body.appendStringLine(LINE_SEPARATOR);

    final String onClick = null;
    return htmlHelper.makeClickSpan(null, onClick, check.toString(), body.toString());

  }

  /**
   * item is used as the span's style, while isReverted picks between the Minus/Collapse and
   * Plus/Expand names and icons. The span id is the name plus index, e.g. "Minus2".
   */
  private String toggleButton(final String item, final boolean isReverted, final int itemIndex)
  {
    String buttonName = "Plus";
    String titledButton = labeledButton(context.plusIcon.getUrl(), "Expand");

    if (isReverted)
    {
      buttonName = "Minus";
      titledButton = labeledButton(context.minusIcon.getUrl(), "Collapse");
    }

    return htmlHelper.makeSpanWithId(item, buttonName + itemIndex, titledButton);
  }

  private String labeledButton(final String buttonUrl, final String buttonTitle)
  {
    // The alt text is the icon URL in square brackets, and the tooltip title is the given button
    // title.
    return htmlHelper.makeImageWithTitle(null, buttonUrl, "[" + buttonUrl + "]", buttonTitle);

  }

}
