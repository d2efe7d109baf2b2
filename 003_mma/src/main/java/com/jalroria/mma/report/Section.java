package com.jalroria.mma.report;

import com.jalroria.mma.html.HtmlBuffer;

/**
 * A section to be produced in the report. This class is an abstraction
 * of the different possible sections.
 */
abstract class Section {
    
    /** HTML renderer of the report. */
    protected final ItemHtmlRenderer h;
    
    /** Results of the report generation. */
    protected final HtmlBuffer out = new HtmlBuffer();

    /******************************************************************
     * Options associated with the report.
     ******************************************************************/
    protected final PublishOptions o;

    /******************************************************************
     * Identifier of the section for links in HTML pages. 
     ******************************************************************/
    private String anchorId;

    /******************************************************************
     * Indicates whether the section contains any data, in order to be
     * able to display it (or not).
     ******************************************************************/
    private boolean hasContent = false;
    
    /******************************************************************
     * Starts a section: an anchor and a title when the title is not
     * empty, then the opening of the section DIV.
     * 
     * @param h HTML renderer
     * @param resources report options
     * @param title section title
     ******************************************************************/
    Section(ItemHtmlRenderer h, PublishOptions resources, String title) {
        this.h = h;
        this.o = resources;
        this.title = title;
        // Only spaces and hyphens are removed: "Connected Elements" gives "SConnectedElements",
        // and titles differing only in those characters share one id.
        anchorId = "S" + title.replace(" ", "").replace("-", "");
        // With an empty title no anchor or heading is written, but the DIV is still opened with id
        // "SectionS".
        if (!"".equals(title)) {
            out.appendStringLine("<span class=\"sectionAnchor\" id=\"" + anchorId + "\"></span>");
            out.appendStringLine(h.renderSectionTitle(h.sectionToggle(anchorId, true) + title));
        }
        // This DIV is closed only by render.
        out.appendStringLine("<div class=\"section_expanded\" id=\"Section" + anchorId + "\">");
    }

    /******************************************************************
     * @return Identifier of the section, as used in HTML links
     ******************************************************************/
    String getAnchorId() {
        return anchorId;
    }

    /******************************************************************
     * Title of the section.
     ******************************************************************/
    private final String title;

    /******************************************************************
     * Marks the fact that the section contains elements considered
     * relevant.
     ******************************************************************/
    protected final void markHasContent() {
        hasContent = true;
    }

    /******************************************************************
     * Returns the contents of the section, or an empty string when
     * the section has no content.
     * 
     * @return HTML contents of the section
     ******************************************************************/
    String render() {
        // The closing tag is added only here; a section without content returns nothing, so its
        // heading and open DIV are never emitted.
        if (hasContent) {
            return out.toString() + "</div>";
        }
        return "";
    }

    /******************************************************************
     * @return Title of the section
     ******************************************************************/
    public String getLabel() {
        return title;
    }
}
