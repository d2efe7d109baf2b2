/*
 * Base class for report sections. Subclasses fill body in their constructors, or call markEmpty.
 * render then wraps the body in an anchor, a toggle heading and a collapsible div. An
 * AnchorRenderer formatter instead gets a plain heading and the body. An empty or marked section
 * renders as an empty string.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;

public abstract class ReportSection {

    private final String id;
    protected final GuidelineHtmlWriter formatter;
    protected final LineBuilder body = new LineBuilder();
    private boolean empty = false;
    private final String label;

    ReportSection(GuidelineHtmlWriter formatter, MetaClass subject, String label) {
        this.formatter = formatter;
        this.label = label;
        String key = subject == null ? "" : HtmlUtil.itemKey(subject);
        // Spaces and hyphens are stripped so the id fits in HTML. Example: label "Nested Elements"
        // with key "a-b" gives "NestedElementsab". A null subject uses the label alone, so shared
        // blocks with the same label get the same id.
        id = (label + key).replace(" ", "").replace("-", "");
    }

    private String sectionHeader(boolean collapsed) {
        LineBuilder result = new LineBuilder();

        // the anchor goes into the header, just before the heading
        String anchor = "<span class=\"sectionAnchor\" id=\"" + id + "\"></span>";
        result.appendStringLine(anchor);

        // The toggle receives the expanded state, which is the opposite of collapsed.
        String sectionToggle = formatter.sectionToggle(id, !collapsed);
        String sectionHeader = sectionToggle + label;
        String title = formatter.level2Block(sectionHeader);

        result.appendStringLine(title);

        if (collapsed) {
            // The div id is "Section" plus the section id, which ties the toggle to this content.
            // The div is closed in render.
            result.appendStringLine("<div class=\"section_collapsed\" id=\"Section" + id + "\">");
        } else {
            result.appendStringLine("<div class=\"section_expanded\" id=\"Section" + id + "\">");
        }

        result.appendStringLine("");

        return result.toString();
    }

    String getAnchorId() {
        return id;
    }

    protected void markEmpty() {
        empty = true;
    }

    String render(boolean collapsed) {
        if (empty || body.length() == 0)
            return "";
        // This branch skips the anchor, toggle and div entirely.
        if (formatter instanceof AnchorRenderer) {
            return formatter.level2Block(label) + HtmlUtil.newline + body.toString();
        }
        String headerText = sectionHeader(collapsed);
        String closeTag = "</div>";
        return headerText + body.toString() + closeTag;
    }

    public String getLabel() {
        return label;
    }

}
