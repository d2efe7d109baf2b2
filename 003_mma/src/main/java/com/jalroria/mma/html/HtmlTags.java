package com.jalroria.mma.html;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.util.HtmlUtils;

/**
 * {@code HtmlTags} is utility class to generate HTML tag strings.
 */

public class HtmlTags {

    /**
     * Generate full HTML link string with specified CSS class, reference URL,
     * target, anchor name, text value, title text and HTML onClick attribute.
     *
     * @param cssClass
     *        the CSS class name
     * @param href
     *        the reference URL
     * @param target
     *        the target name
     * @param anchor
     *        the anchor name
     * @param text
     *        the text value
     * @param alt
     *        the title text
     * @param onClick
     *        the onClick attribute handler method
     * @return the HTML link string
     */
    public String makeFullLink(String cssClass, String href, String target, String anchor, String text, String alt, String onClick) {
        // The href is not escaped, while name and target are.
        String attrs = makeAttribute("href", href);
        attrs = attrs + " " + makeAttribute("name", HtmlUtils.escapeText(anchor));
        attrs = attrs + " " + makeAttribute("target", HtmlUtils.escapeText(target));
        attrs = attrs + " " + makeAttribute("title", alt);
        attrs = attrs + " " + makeAttribute("class", cssClass);
        attrs = attrs + " " + makeAttribute("onclick", onClick);
        // A link with an href but no text returns nothing. Without an href, empty text still gives
        // a self-closed anchor such as <a name="x" />.
        if (href != null && (text == null || "".equals(text))) {
            return "";
        } else {
            return buildTag("a", attrs.trim(), text);
        }
    }

    /**
     * Generate HTML anchor string with specified name.
     *
     * @param name
     *        the anchor name
     * @return the HTML anchor string
     */
    public String makeAnchor(String name) {
        // No content, so buildTag self-closes this as <a name="x" />.
        String attrs = makeAttribute("name", HtmlUtils.escapeText(name));
        return buildTag("a", attrs.trim(), "");
    }

    /**
     * Generate HTML link string with specified CSS class, reference URL,
     * target, text value and title text.
     *
     * @param cssClass
     *        the CSS class name
     * @param href
     *        the reference URL
     * @param target
     *        the target name
     * @param text
     *        the text value
     * @param alt
     *        the title text
     * @return the HTML link string
     */
    public String makeLink(String cssClass, String href, String target, String text, String alt) {
        return makeFullLink(cssClass, href, target, null, text, alt, null);
    }

    /**
     * Generate HTML Unordered List string. (UL tag string with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param listItems
     *        the list of HTML list items string
     * @return the HTML list string
     */
    public String makeList(String cssClass, String listItems) {
        // This is not trimmed, but buildTag trims the attributes it writes.
        String attrs = makeAttribute("class", cssClass);
        return buildTag("ul", attrs, listItems);
    }

    /**
     * Generate HTML Italic style text block
     * (I tag string with provided text).
     *
     * @param text
     *        the text value
     * @return the HTML italic text string
     */
    public String makeItalic(String text) {
        return buildTag("i", null, text);
    }

    /**
     * Generate HTML Paragraph string. (P tag string with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param text
     *        the text value for Paragraph
     * @return the HTML paragraph string
     */
    public String makeParagraph(String cssClass, String text) {
        String attrs = makeAttribute("class", cssClass);
        return buildTag("p", attrs.trim(), text);
    }

    /**
     * Generate HTML Heading string. (H tag
     * string with specified CSS class)
     *
     * @param level
     *        the heading level (range 1 to 6)
     * @param cssClass
     *        the CSS class name
     * @param text
     *        the text value for Heading
     * @return the HTML heading string
     */
    public String makeHeading(int level, String cssClass, String text) {
        return makeHeadingWithId(level, cssClass, null, text);
    }

    /**
     * Generate HTML Heading string. (H tag
     * string with specified CSS class and Id)
     * Levels outside 1 to 6 give a paragraph with strong text.
     *
     * @param level
     *        the heading level (range 1 to 6)
     * @param cssClass
     *        the CSS class name
     * @param id
     *        the Id
     * @param text
     *        the text value for Heading
     * @return the HTML heading string
     */
    public String makeHeadingWithId(int level, String cssClass, String id, String text) {
        String attrs = makeAttribute("class", cssClass);
        attrs = attrs + " " + makeAttribute("id", id);
        // Only the empty string returns nothing. Null text still produces a self-closed heading
        // tag.
        if ("".equals(text)) {
            return "";
        }
        // For an out-of-range level, class and id go on the inner strong element and the outer p
        // gets no attributes. For example, level 7 gives <p><strong class="c">text</strong></p>.
        if (1 <= level && level <= 6) {
            return buildTag("h" + level, attrs.trim(), text);
        } else {
            return buildTag("p", "", buildTag("strong", attrs.trim(), text));
        }

    }

    /**
     * Generate HTML Table Cell string (TD tag
     * string with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param valign
     *        the vertical alignment
     * @param cellData
     *        the text value for Cell
     * @return HTML Table Cell string
     */
    public String makeTableCell(String cssClass, String valign, String cellData) {
        String attrs = makeAttribute("class", cssClass);
        attrs = attrs + " " + makeAttribute("valign", valign);
        // Without the blank, buildTag would self-close the cell as <td />.
        if (cellData == null || "".equals(cellData)) {
            // An empty cell gets a blank as content
            return buildTag("td", attrs.trim(), " ");
        } else {
            return buildTag("td", attrs.trim(), cellData);
        }
    }

    /**
     * Generate HTML Table Header Cell string (TH tag
     * string with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param valign
     *        the vertical alignment
     * @param text
     *        the text value for Cell
     * @return HTML Table Header Cell string
     */
    public String makeTableHeaderCell(String cssClass, String valign, String text) {
        String attrs = makeAttribute("class", cssClass);
        attrs = attrs + " " + makeAttribute("valign", valign);
        if (text == null || "".equals(text)) {
            // An empty cell gets a blank as content
            return buildTag("th", attrs.trim(), " ");
        } else {
            return buildTag("th", attrs.trim(), text);
        }
    }

    /**
     * Generate HTML Table Row string. (TR tag with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param tableCells
     *        the list of HTML table cells
     * @return the HTML table row string
     */
    public String makeTableRow(String cssClass, String tableCells) {
        String attrs = makeAttribute("class", cssClass);
        return buildTag("tr", attrs.trim(), tableCells);
    }

    /**
     * Generate HTML Table string. (TABLE tag with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param tableRows
     *        the list of HTML table rows
     * @return the HTML table string
     */
    public String makeTable(String cssClass, String tableRows) {
        String attrs = makeAttribute("class", cssClass);
        // Cell spacing is always 0, whatever the caller passes.
        attrs = attrs + " " + makeAttribute("cellspacing", "0");
        return buildTag("table", attrs.trim(), tableRows);

    }

    /**
     * Generate HTML List Item string. (LI tag
     * string with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param itemData
     *        the data on list item
     * @return the HTML list item string followed by a line separator
     */
    public String makeListItem(String cssClass, String itemData) {
        String attrs = makeAttribute("class", cssClass);
        // The trailing separator puts each item on its own line when items are joined for
        // makeList.
        return buildTag("li", attrs.trim(), itemData)
                + CommonUi.LINE_SEPARATOR;
    }

    /**
     * Generate HTML Division string
     * (DIV tag with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param text
     *        the text value for Division
     * @return the HTML division string
     */
    public String makeDiv(String cssClass, String text) {
        String attrs = makeAttribute("class", cssClass);
        return buildTag("div", attrs.trim(), text);
    }

    /**
     * Generate HTML Division string with Id
     * (DIV tag with specified Id and CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param id
     *        the div Id
     * @param text
     *        the text value for Division
     * @return the HTML division string
     */
    public String makeDivWithId(String cssClass, String id, String text) {
        String attrs = makeAttribute("class", cssClass);
        return buildTag("div", (attrs + " " + makeAttribute("id", id)).trim(), text);
    }

    /**
     * Generate HTML Span string (SPAN tag with specified CSS class)
     *
     * @param cssClass
     *        the CSS class name
     * @param text
     *        the text value for Span
     * @return the HTML span string
     */
    public String makeSpan(String cssClass, String text) {
        // Null or empty text returns nothing here, which matches what buildTag does for an empty
        // span.
        if (text == null || "".equals(text)) {
            return "";
        }
        String attrs = makeAttribute("class", cssClass);
        return buildTag("span", attrs.trim(), text);
    }

    /**
     * Generate HTML Click Span string (SPAN tag with specified CSS, id, onclick)
     *
     * @param cssClass
     *        the CSS class name
     * @param id
     *        the Id
     * @param onClick
     *        The onClick attribute handler
     *        method
     * @param text
     *        the text value for Span
     * @return the HTML span string
     */
    public String makeClickSpan(String cssClass, String id, String onClick, String text) {
        String attrs = makeAttribute("class", cssClass);
        attrs = attrs + " " + makeAttribute("onclick", onClick);
        attrs = attrs + " " + makeAttribute("id", id);
        return buildTag("span", attrs.trim(), text);
    }

    /**
     * Generate HTML titled Span string. (SPAN
     * tag with specified CSS class,id,title,onClick)
     *
     * @param cssClass
     *        the CSS class name
     * @param id
     *        the Id
     * @param title
     *        the title text for span
     * @param onClick
     *        The onClick attribute handler
     *        method
     * @param text
     *        the text value for Span
     * @return the HTML span string
     */
    public String makeTitledSpan(String cssClass, String id, String title, String onClick, String text) {
        String attrs = makeAttribute("class", cssClass);
        attrs = attrs + " " + makeAttribute("onclick", onClick);
        attrs = attrs + " " + makeAttribute("id", id);
        attrs = attrs + " " + makeAttribute("title", title);
        return buildTag("span", attrs.trim(), text);
    }

    /**
     * Generate HTML Span string (SPAN tag with specified CSS class and Id)
     *
     * @param cssClass
     *        the CSS class name
     * @param id
     *        the Id
     * @param text
     *        the text value for Span
     * @return the HTML span string
     */
    public String makeSpanWithId(String cssClass, String id, String text) {
        String attrs = makeAttribute("class", cssClass);
        // An empty id leaves a trailing space, which the trim removes.
        return buildTag("span", (attrs + " " + makeAttribute("id", id)).trim(), text);
    }

    /**
     * Generate image HTML tag string. 'img' tag string with specified CSS class
     *
     * @param cssClass
     *        the CSS class name
     * @param src
     *        the image source
     * @param alt
     *        the alternate text
     * @return the HTML image string
     */
    public String makeImage(String cssClass, String src, String alt) {
        String attrs = makeAttribute("class", cssClass);
        // src and alt are always written, with an empty value when null. The alt text is escaped
        // and wrapped in brackets, so "Logo" gives alt="[Logo]".
        attrs = attrs + " " + makeOptionalAttribute("src", src);
        attrs = attrs + " " + makeOptionalAttribute("alt", "[" + HtmlUtils.escapeText(alt) + "]");
        // Empty content makes buildTag write <img ...> as an opening tag only.
        return makeEmptyElement("img", attrs.trim());
    }

    public String makeImageWithTitle(String cssClass, String src, String alt, String value) {
        // Without a source no image tag is written.
        if (src != null) {
            String attrs = makeAttribute("class", cssClass);
            attrs = attrs + " " + makeOptionalAttribute("src", src);
            attrs = attrs + " " + makeOptionalAttribute("alt", "[" + HtmlUtils.escapeText(alt) + "]");
            attrs = attrs + " " + makeAttribute("title", HtmlUtils.escapeText(value));
            return makeEmptyElement("img", attrs.trim());
        } else {
            return "";
        }
    }

    /**
     * Generate frame HTML tag string. ('frame' tag string with specified name and source)
     *
     * @param name
     *        the frame name
     * @param src
     *        the frame source
     * @param border
     *        the frame border
     * @param scrolling
     *        the frame scrolling
     * @return the HTML frame string
     */
    public String makeFrame(String name, String src, String border, String scrolling) {
        String attrs = makeAttribute("name", HtmlUtils.escapeText(name));
        attrs = attrs + " " + makeAttribute("src", src);
        // Only "0" turns the border off. Null and every other value give frameborder="1".
        if (border == null) {
            attrs = attrs + " " + makeAttribute("frameborder", "1");
        } else if (border.equals("1")) {
            attrs = attrs + " " + makeAttribute("frameborder", "1");
        } else if (border.equals("0")) {
            attrs = attrs + " " + makeAttribute("frameborder", "0");
        } else {
            attrs = attrs + " " + makeAttribute("frameborder", "1");
        }
        // Matching ignores case but always writes lowercase. Null or an unknown value gives
        // "auto".
        if (scrolling == null) {
            attrs = attrs + " " + makeAttribute("scrolling", "auto");
        } else if (scrolling.equalsIgnoreCase("yes")) {
            attrs = attrs + " " + makeAttribute("scrolling", "yes");
        } else if (scrolling.equalsIgnoreCase("no")) {
            attrs = attrs + " " + makeAttribute("scrolling", "no");
        } else if (scrolling.equalsIgnoreCase("auto")) {
            attrs = attrs + " " + makeAttribute("scrolling", "auto");
        } else {
            attrs = attrs + " " + makeAttribute("scrolling", "auto");
        }
        return makeEmptyElement("frame", attrs.trim());
    }

    /**
     * Generate HTML Title string. (TITLE
     * tag string with specified title)
     *
     * @param text
     *        the title string
     * @return the HTML title string
     */
    public String makeTitle(String text) {
        return buildTag("title", null, text);
    }

    /**
     * Generate link HTML tag string. ('link' tag string with specified values)
     *
     * @param href
     *        the linked resource
     * @param rel
     *        the relation
     * @param type
     *        the content type
     * @return the HTML link element string
     */
    public String makeLinkElement(String href, String rel, String type) {
        // When href is null the attribute string starts with a space, which buildTag trims.
        String attrs = "";
        if (href != null) {
            attrs = makeAttribute("href", href);
        }
        if (rel != null) {
            attrs = attrs + " " + makeAttribute("rel", rel);
        }
        if (type != null) {
            attrs = attrs + " " + makeAttribute("type", type);
        }
        return makeEmptyElement("link", attrs);
    }

    /**
     * Generate HTML Head string (HEAD tag string with specified content)
     *
     * @param text
     *        the text string for head
     * @return the HTML head string
     */
    public String makeHead(String text) {
        return buildTag("head", null, text);
    }

    /**
     * Generate Script HTML tag string. ('script' tag string with specified type)
     *
     * @param language
     *        the Script type
     * @param text
     *        the content text for Script
     * @return the HTML script string
     */
    public String makeScript(String language, String text) {
        // The type attribute is always written, as type="" when the language is null.
        String attrs = makeOptionalAttribute("type", language);
        return buildTag("script", attrs.trim(), text);
    }

    /**
     * Passes null content, so the element shape follows the rules in buildTag.
     */
    private String makeEmptyElement(String name, String attrs) {
        return buildTag(name, attrs, null);
    }

    /**
     * Attributes are trimmed and written only when non-empty. Content that is null or empty
     * decides the tag shape: img stays open, span is dropped, and anything else self-closes.
     */
    private String buildTag(String name, String attrs, String text) {
        StringBuilder code = new StringBuilder();
        code.append("<");
        code.append(name);
        if (attrs != null && attrs.length() > 0) {
            code.append(" ");
            code.append(attrs.trim());
        }
        if (text != null && text.length() > 0) {
            // Element with content and closing tag
            code.append(">");
            code.append(text);
            code.append("</");
            code.append(name);
            code.append(">");
        } else {
            if ("img".equals(name)) {
                // img is left as an opening tag only
                code.append(">");
            } else if ("span".equals(name)) {
                // Empty spans are not written
                return "";
            } else {
                // All other empty elements are self-closed
                code.append(" />");
            }
        }
        return code.toString();
    }

    /**
     * Returns an empty string when the name is blank or the value is null or empty. Callers join
     * results with spaces and rely on trim to strip the leftover spaces at the ends. The value is
     * written without escaping.
     */
    private String makeAttribute(String name, String value) {
        if (name != null && name.trim().length() > 0 && value != null && value.length() > 0) {
            return name.trim() + '=' + '"' + value + '"';
        } else {
            return "";
        }
    }

    /**
     * Unlike makeAttribute, this always writes the attribute when the name is non-blank, using an
     * empty value for null.
     */
    private String makeOptionalAttribute(String name, String value) {
        if (name != null && name.trim().length() > 0) {
            String _value;
            if (value == null) {
                _value = "";
            } else {
                _value = value;
            }
            return name.trim() + '=' + '"' + _value + '"';
        } else {
            return "";
        }
    }
}
