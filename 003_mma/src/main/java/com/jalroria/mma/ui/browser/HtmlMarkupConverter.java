/*
 * Prepares HTML for StyledHtmlView by inserting £..£ markers before opening and closing tags, and
 * bullet glyphs before list items; StyledHtmlView later turns each marker pair into a style range.
 * All the work happens once in the constructor, and the result and a footer flag are read through
 * the getters.
 */
package com.jalroria.mma.ui.browser;

/**
 * Inserts style markers and list bullets in front of the supported HTML tags.
 */
class HtmlMarkupConverter {

	private String html;

	private final boolean footerMissing;

	final StyledHtmlView owner;

	HtmlMarkupConverter(StyledHtmlView htmlView, String htmlText) {
		owner = htmlView;
		html = htmlText;
		// True when the empty footer paragraph is absent; StyledHtmlView then gives the last line
		// a background color.
		footerMissing = (html.contains("<p class=\"footer\"></p>")) ? false
				: true;
		// replaceAll takes regular expressions, but these tag patterns contain no characters with
		// special meaning, so each one matches literally.
		html = html.replaceAll("<h1>", "£1£<h1>");
		html = html.replaceAll("<h1 class=\"header\">",
				"£1£<h1 class=\"header\">");
		html = html.replaceAll("<h1 class=\"alternative\">",
				"£1£<h1 class=\"alternative\">");
		html = html.replaceAll("</h1>", "£11£</h1>");
		html = html.replaceAll("<h2>", "£2£<h2>");
		html = html.replaceAll("</h2>", "£22£</h2>");
		html = html.replaceAll("<h3>", "£3£<h3>");
		html = html.replaceAll("</h3>", "£33£</h3>");
		html = html.replaceAll("<h4>", "£4£<h4>");
		html = html.replaceAll("</h4>", "£44£</h4>");
		html = html.replaceAll("<h5>", "£5£<h5>");
		html = html.replaceAll("</h5>", "£55£</h5>");

		// Bold-italic pairs become the combined marker before the single b and i rules run. The
		// tags themselves are removed here, so those later rules no longer match them.
		html = html.replaceAll("<b><i>", "£f£");
		html = html.replaceAll("</i></b>", "£ff£");

		html = html.replaceAll("<i>", "£i£<i>");
		html = html.replaceAll("</i>", "£ii£</i>");
		html = html.replaceAll("<b>", "£b£<b>");
		html = html.replaceAll("</b>", "£bb£</b>");
		html = html.replaceAll("<A ", "£a£<A ");
		html = html.replaceAll("</A>", "£aa£</A>");

		html = html.replaceAll("<a ", "£a£<a ");
		html = html.replaceAll("</a>", "£aa£</a>");

		html = html.replaceAll("<li class=\"number\">", "◆ <li class=\"number\">");
		html = html.replaceAll("<li class=\"check\">", "◆ <li class=\"check\">");
		// Must run before the plain li bullet rule, which would otherwise put a glyph between the
		// line break and li and stop this pattern from matching; it adds a blank line before the
		// first item of a list.
		html = html.replaceAll("<ul>\r\n<li>", "<ul>\r\n\r\n<li>");
		html = html.replaceAll("<ul>\r\n<li class=\"variant\">", "<ul>\r\n\r\n<li class=\"variant\">");
		html = html.replaceAll("<li class=\"variant\">", "◇ <li class=\"variant\">");
		html = html.replaceAll("<li>", "◇ <li>");

		html = html.replaceAll("<p class=\"footer\">", "\n<p class=\"footer\"> ");
	}

	final String getHtml() {
		return html;
	}

	final boolean isFooterMissing() {
		return footerMissing;
	}
}
