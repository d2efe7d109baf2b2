/*
 * Builds HTML fragments as strings: each public method assembles an attribute string from the
 * private attribute helpers and passes it to buildElement, which wraps the content in opening and
 * closing tags. Absent values drop their attribute instead of writing an empty one, and several
 * methods return "" rather than an element with nothing in it. Text values such as href, name,
 * title and onclick go through HtmlUtils.escapeText, while class, id, rel, type and valign are
 * inserted as given.
 */
package com.jalroria.mma.html2;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.DialogUtils;

public class HtmlBuilder {
	/**
	 * Gives "" when the name is blank or the value is null or empty, so optional attributes leave
	 * only a stray space that callers trim away.
	 */
	private String attribute(String name, String value) {
		if ( name == null || name.trim().length() == 0 ) return "";
		if ( value == null || value.length() == 0 ) return "";
		return name.trim() + "=\"" + value + "\"";
	}
	/**
	 * Unlike attribute, keeps the attribute with an empty value, e.g. ("src", null) gives src="".
	 */
	private String attributeAllowEmpty(String name, String value) {
		if ( name == null || name.trim().length() == 0 ) return "";
		if ( value == null ) value = "";
		return name.trim() + "=\"" + value + "\"";
	}
	/**
	 * When content is null or empty only the opening tag is written, e.g. ("a", "name=\"x\"", "")
	 * gives <a name="x"> with no closing tag; otherwise the full element is produced.
	 */
	private String buildElement(String elementName, String attributes, String content) {
		StringBuilder ret = new StringBuilder();
		ret.append("<").append(elementName);
		if ( attributes != null && attributes.length() > 0 ) {
			ret.append(" ").append(attributes.trim());
		}
		if ( content == null || content.length() <= 0 ) {
			ret.append(">");
		}
		else {
			ret.append(">").append(content).append("</").append(elementName).append(">");
		}
		return ret.toString();
	}

	private String emptyElement(String elementName, String attributes) {
		return buildElement(elementName, attributes, null);
	}
	/**
	 * frameborder is "0" only when exactly "0" is passed and "1" in every other case; scrolling
	 * keeps yes, no or auto (any case) and falls back to auto otherwise.
	 */
	public String frame(String name, String src, String frameborder, String scrolling) {
		String tmp = attribute("name", HtmlUtils.escapeText(name));
		tmp += " ";
		tmp += attribute("src", HtmlUtils.escapeText(src));
		if(frameborder != null){
			if(frameborder.equals("1")){
				tmp += " ";
				tmp +=attribute("frameborder","1");
			}
			else if(frameborder.equals("0")){
				tmp += " ";
				tmp +=attribute("frameborder","0");
			}
			else{
				tmp+= " "+attribute("frameborder", "1");
			}
		}
		else{
			tmp +=" "+ attribute("frameborder", "1");
		}
		if(scrolling != null){
			if(scrolling.equalsIgnoreCase("yes")){
				tmp += " ";
				tmp+= attribute("scrolling", "yes");
			}
			else if(scrolling.equalsIgnoreCase("no")){
				tmp += " ";
				tmp +=attribute("scrolling", "no");
			}
			else if(scrolling.equalsIgnoreCase("auto")){
				tmp += " ";
				tmp +=attribute("scrolling", "auto");
			}
			else{
				tmp += " ";
				tmp +=attribute("scrolling", "auto");
			}
		}
		else{
			tmp += " ";
			tmp+=attribute("scrolling", "auto");
		}

		return emptyElement("frame", tmp.trim());
	}
	/**
	 * The alt text is always wrapped in brackets, so alt "logo" becomes alt="[logo]", and both src
	 * and alt are written even when empty.
	 */
	public String image(String cssClass, String src, String alt) {
		String tmp = attribute("class", cssClass);
		tmp += " ";
		tmp += attributeAllowEmpty("src", HtmlUtils.escapeText(src));
		tmp += " ";
		tmp += attributeAllowEmpty("alt", "[" + HtmlUtils.escapeText(alt) + "]");
		return emptyElement("img", tmp.trim());
	}

	public String imageWithTitle(String cssClass, String src, String alt, String title) {
		// A null src drops the whole image instead of writing src="".
		if ( src == null ) return "";
		String tmp = attribute("class", cssClass);
		tmp += " ";
		tmp += attributeAllowEmpty("src", HtmlUtils.escapeText(src));
		tmp += " ";
		tmp += attributeAllowEmpty("alt", "[" + HtmlUtils.escapeText(alt) + "]");
		tmp += " ";
		tmp += attribute("title", HtmlUtils.escapeText(title));
		return emptyElement("img", tmp.trim());
	}

	public String anchorWithTitle(String cssClass, String origin, String target, String alt, String title) {
		return anchor(cssClass, origin, target, null, alt, title, null);
	}

	/**
	 * Each attribute is optional; a blank title or target simply leaves extra spaces that trim and
	 * buildElement remove.
	 */
	public String anchor(String cssClass, String origin, String target, String anchorName, String alt, String title, String onClick) {
		String tmp = attribute("href", HtmlUtils.escapeText(origin));
		tmp += " ";
		tmp += attribute("name", HtmlUtils.escapeText(anchorName));
		tmp += " ";
		tmp += attribute("target", HtmlUtils.escapeText(target));
		tmp += " ";
		tmp += attribute("title", HtmlUtils.escapeText(title));
		tmp += " ";
		tmp += attribute("class", cssClass);
		tmp += " ";
		tmp += attribute("onclick", HtmlUtils.escapeText(onClick));
		// a link without visible text is omitted
		if ( origin != null ) {
			if ( alt == null || "".equals(alt) ) return "";
		}
		return buildElement("a", tmp.trim(), alt);
	}

	public String anchorNamed(String anchorName) {
		String tmp = attribute("name", HtmlUtils.escapeText(anchorName));
		// Empty content makes buildElement write only the opening tag <a name="...">.
		return buildElement("a", tmp.trim(), "");
	}

	public String paragraph(String cssClass, String content) {
		return buildElement("p", attribute("class", cssClass).trim(), content);
	}
	public String italic(String content) {
		return buildElement("i", null, content);
	}

	public String unorderedList(String cssClass, String content) {
		return buildElement("ul", attribute("class", cssClass), content);
	}
	public String listItem(String cssClass, String content) {
		String tmp = attribute("class", cssClass);
		// Each list item ends with DialogUtils.newline, so items built in a loop land on separate
		// lines.
		return buildElement("li", tmp.trim(), content) + DialogUtils.newline;
	}
	public String heading(int hn, String cssClass, String content) {
		return headingWithId(hn, cssClass, null, content);
	}
	public String headingWithId(int hn, String cssClass, String id, String content) {
		String tmp = attribute("class", cssClass);
		tmp += " " + attribute("id", id);
		// Only "" suppresses the heading; null content passes through and yields an opening tag
		// alone.
		if ( "".equals(content) ) return "";
		else if ( 1 <= hn && hn <= 6 ) {
			return buildElement("h" + hn, tmp.trim(), content);
		}
		else {
			return buildElement("p", "", buildElement("strong", tmp.trim(), content));
		}
	}
	public String tableCell(String cssClass, String valign, String content) {
		String tmp = attribute("class", cssClass);
		tmp += " " + attribute("valign", valign);
		// A space is used for missing content so the cell gets a closing tag instead of the bare
		// <td> that empty content would give.
		if ( content == null || "".equals(content) ) return buildElement("td", tmp.trim(), " ");
		return buildElement("td", tmp.trim(), content);
	}
	public String tableHeaderCell(String cssClass, String valign, String content) {
		String tmp = attribute("class", cssClass);
		tmp += " " + attribute("valign", valign);
		if ( content == null || "".equals(content) ) return buildElement("th", tmp.trim(), " ");
		return buildElement("th", tmp.trim(), content);
	}
	public String tableRow(String cssClass, String content) {
		return buildElement("tr", attribute("class", cssClass).trim(), content);
	}
	public String table(String cssClass, String content) {
		String tmp = attribute("class", cssClass);
		// Every table gets cellspacing="0" whatever class is passed.
		tmp += " " + attribute("cellspacing","0");
		return buildElement("table", tmp.trim(), content);
	}
	public String div(String cssClass, String content) {
		return buildElement("div", attribute("class", cssClass).trim(), content);
	}
	public String span(String cssClass, String content) {
		// An empty span returns "" instead of a lone opening tag.
		if (content == null || "".equals(content))
			return "";
		return buildElement("span", attribute("class", cssClass).trim(), content);
	}
	public String clickableSpan(String cssClass, String id, String onClick, String content) {
		String tmp = attribute("class", cssClass);
		tmp += " " + attribute("onclick", HtmlUtils.escapeText(onClick));
		tmp += " " + attribute("id", id);
		return buildElement("span", tmp.trim(), content);
	}
	public String clickableSpanWithTitle(String cssClass, String id, String title, String onClick, String alt) {
		String tmp = attribute("class", cssClass);
		tmp += " " + attribute("onclick", HtmlUtils.escapeText(onClick));
		tmp += " " + attribute("id", id);
		tmp += " " + attribute("title", HtmlUtils.escapeText(title));
		return buildElement("span", tmp.trim(), alt);
	}
	public String spanWithId(String cssClass, String id, String content) {
		String tmp = attribute("class", cssClass);
		tmp += " " + attribute("id", id);
		return buildElement("span", tmp.trim(), content);
	}


/**
 * Each of href, rel and type is added only when non-null; with all three null the result is a bare
 * <link>.
 */
public String link(String href, String rel, String type){
	String tmp = "";
	if(href != null){
		tmp = attribute("href", HtmlUtils.escapeText(href));
	}
	if(rel != null){
		tmp += " " + attribute("rel", rel);	
	}
	if(type != null){
		tmp += " " + attribute("type", type);
	}
	
	return emptyElement("link", tmp);
}

public String head(String content){
	return buildElement("head", null, content);
}

public String title(String content){
	return buildElement("title", null, content);
}

public String script(String type, String content){
	// A null type is written as type="" rather than dropped.
	String tmp = attributeAllowEmpty("type", type);
	return buildElement("script", tmp.trim(), content);
}
}
