/*
 * Produces the HTML pieces of the explorer navigation page: a header with the title and a
 * navigation cell, nested lists of foldable sections, home and help buttons, and guideline links.
 * pageHeader opens the document and a nav div that pageFooter closes. Each sectionStart opens a
 * list item and an inner list that a matching sectionEnd closes, so callers must emit these in
 * nested pairs. Each section's numbered id ties its list item to its two toggle images and to its
 * fold script.
 */
package com.jalroria.mma.html2;

import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.html.ElementTracker;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.ImageResource;

public class ExplorerHtml extends HtmlWriter
{
    public final static String navIconStyle = "navIcon";

	protected static final String buttonStyle = "button";
	protected static final String nbspEntity = "&nbsp;";
    protected static final String newline = HtmlUtil.newline;

    protected final PageOptions settings;

    /**
     * Included by pageHeader; the inline calls to fold, changeOnOff and loadBothFrames written
     * below are JavaScript that the page must get from included scripts.
     */
    private static final String[] explorerScripts = { 
        new StringBuilder().append("..").append(HtmlUtils.slash)
        .append("explorer.js").toString() };

    public ExplorerHtml(ImageRegistry imageFolder, PageOptions settings)
    {
        super(imageFolder);
        this.settings = settings;
    }

    public String nobrSpan(String html)
    {
        return htmlBuilder.listItem("nobr", html) + newline;
    }

    protected String navIconFor(NamedElement2 model) {
        // Returns the escaped text of the model only when settings.showFooter is set, and an empty
        // string otherwise; guidelineLink uses the result as the tooltip.
        return settings.showFooter ? PublishHelper.getEscapedText(model) : "";
    }

    protected String guidelineLink(MetaClass metaClass, ElementTracker reader) {
        MarkKindRegistry root = metaClass.getRootModel();
        String label = HtmlUtils.escapeText(metaClass.getName());
        String content = "content";
        // A link is made only when the meta class's root model is one of the tracker's guidelines;
        // for guideline key G the target is .., G, content and the item key plus .html, joined by
        // HtmlUtils.slash.
        if (reader.getGuidelines().contains(root))
        {
            String keyBase = reader.keyOf(root);
            String target = new StringBuilder()
                .append("..").append(HtmlUtils.slash)
                .append(keyBase).append(HtmlUtils.slash)
                .append(content).append(HtmlUtils.slash)
                .append(HtmlUtil.modelItemKey(metaClass))
                .append(HtmlUtil.htmlExtension)
                .toString();
            return htmlBuilder
                .anchorWithTitle("guideline_link", target, content, label, navIconFor(metaClass));
        }
        else
        {
            // Meta classes from other models get a span with the same label and tooltip but no
            // link target.
            String tooltip = navIconFor(metaClass);
            return htmlBuilder
                    .clickableSpanWithTitle("guideline", null, tooltip, null, label);
        }
    }

    public String pageHeader(String css, String title, String navText)
    {
        String heading1 = htmlBuilder.heading(1, null, title);
        String mainCell = htmlBuilder
            .tableCell("left", "bottom", heading1);
    
        String heading = new StringBuilder().append("&nbsp;").append(navText).toString();
        String heading2 = htmlBuilder.heading(1, null, heading);
        String buttonCell = htmlBuilder
            .tableCell(ExplorerHtml.buttonStyle, null, heading2);
        String headerTable = htmlBuilder
            .table(
                "header",
                htmlBuilder.tableRow("header",
                    new StringBuilder().append(mainCell).append(newline)
                    .append(buttonCell).toString()));

        LineBuilder headerBlock = new LineBuilder();
        // allowBackground is false here, so the explorer page never gets the evaluation background
        // image that other pages may carry.
        headerBlock.appendLine(HtmlUtil.startDocument(css, title, "", explorerScripts, imageProvider, false));
        headerBlock.appendLine(new StringBuilder().append("<div id=\"header\">").append(headerTable).append("</div>").toString());
        // The nav div is left open here; the first line of pageFooter closes it.
        headerBlock.appendLine("<div id=\"nav\">");
        return headerBlock.toString();
    }

    public String pageFooter()
    {
        LineBuilder footerBlock = new LineBuilder();
        footerBlock.appendLine("</div>");
        footerBlock.appendLine("</body>");
        footerBlock.appendLine("</html>");
        return footerBlock.toString();
    }

    public String openList()
    {
        return new StringBuilder().append("<ul>").append(newline).toString();
    }

    public String closeList()
    {
        return new StringBuilder().append("</ul>").append(newline).toString();
    }

    public String sectionStart(int sectionIndex, String title, boolean opened)
    {
        LineBuilder sectionStart = new LineBuilder();
        // Open sections start with class opened and closed ones with class closed, so a closed
        // section 3 begins <li class="closed" id="Section3">.
        if (opened)
            sectionStart.appendStringOrLine("<li class=\"opened\" id=\"Section", false);
        else
            sectionStart.appendStringOrLine("<li class=\"closed\" id=\"Section", false);
        sectionStart.appendIntOrLine(sectionIndex, false);
        sectionStart.appendLine("\">");
        sectionStart.appendLine("<span class=\"nobr\">");
        sectionStart.appendLine(foldScript(opened, sectionIndex));
        sectionStart.appendLine(title);
        sectionStart.appendLine("</span>");
        sectionStart.appendLine("<ul>");
        return sectionStart.toString();
    }

    public String sectionEnd()
    {
        LineBuilder sectionEnd = new LineBuilder();
        sectionEnd.appendLine("</ul>");
        sectionEnd.appendLine("</li>");
        return sectionEnd.toString();
    }

    @Override
    public String buildImageTag(String styleClass, ImageResource image, String label)
    {
        return htmlBuilder
            .imageWithTitle(styleClass, image.getLocation(), image.getValue(), label);
    }

    protected String homeButton(String prefix)
    {
        // The link loads the menu page and the home page together through loadBothFrames, with
        // both file names prefixed by prefix.
        String target = new StringBuilder().append("javascript:loadBothFrames('")
                .append(prefix)
                .append(PageKind.MENU.getFileName("")).append("','")
                .append(prefix)
                .append(HtmlUtil.homePage).append("')").toString();

        String label = buildImageTag("button", imageProvider.homeIcon, "Home");
        String content = "";
        String title = "Home";
        return new StringBuilder().append(htmlBuilder
                .anchor(ExplorerHtml.buttonStyle, target, null, content, label, title, null))
                .append(newline).toString();
    }

    protected String helpButton(String prefix)
    {
        String target = new StringBuilder().append(prefix).append(HtmlUtil.helpPage)
                .append("#explorer").toString();
        // The value content passed with the target equals HtmlUtil.contentName, the content frame
        // name used by writeFramesetPage.
        String content = "content";
        String label = buildImageTag("button", imageProvider.helpIcon, "Help");
        String title = "Help";
        return new StringBuilder().append(htmlBuilder
                .anchorWithTitle(ExplorerHtml.buttonStyle, target, content, label,
                        title)).append(newline).toString();
    }

    private String foldScript(boolean opened, int sectionIndex)
    {
        LineBuilder script = new LineBuilder();

        String id = Integer.toString(sectionIndex);
        // For section 3 the script reads fold(Section3);changeOnOff(Plus3);changeOnOff(Minus3);,
        // addressing the list item and both toggle spans by id.
        script.appendLine(new StringBuilder().append("fold(Section").append(id).append(");")
                .append("changeOnOff(Plus").append(id).append(");")
                .append("changeOnOff(Minus").append(id).append(");").toString());
        LineBuilder touchPoint = new LineBuilder();
        touchPoint.appendLine(ExplorerHtml.newline);

        // An open section marks its expand image off and its collapse image on; a closed section
        // does the reverse.
        if (opened)
        {
            touchPoint.appendLine(toggleImage("off", false, sectionIndex));
            touchPoint.appendLine(toggleImage("on", true, sectionIndex));
        } else
        {
            touchPoint.appendLine(toggleImage("on", false, sectionIndex));
            touchPoint.appendLine(toggleImage("off", true, sectionIndex));
        }
        touchPoint.appendLine(ExplorerHtml.newline);
        return htmlBuilder
            .clickableSpan(null, null, script.toString(), touchPoint.toString());
    }

    private String toggleImage(String keyword, boolean opened, int sectionIndex)
    {
        String imageName = "Plus";
        String label = "Expand";
        // The expand icon and the Expand label are the defaults; opened switches to the collapse
        // icon, the Minus id prefix and the Collapse label.
        String image = iconLink(imageProvider.expandIcon.getLocation(), label);

        if (opened)
        {
            imageName = "Minus";
            label = "Collapse";
            image = iconLink(imageProvider.collapseIcon.getLocation(), label);
        }

        return htmlBuilder
            .spanWithId(keyword, new StringBuilder().append(imageName).append(sectionIndex).toString(), image);
    }

    private String iconLink(String imagePath, String alternateText)
    {
        // The bracketed image path fills the slot where buildImageTag puts the image value, so a
        // path p appears as [p].
        return htmlBuilder.imageWithTitle(null, imagePath, new StringBuilder().append("[")
                .append(imagePath).append("]").toString(), alternateText);
    }
}
