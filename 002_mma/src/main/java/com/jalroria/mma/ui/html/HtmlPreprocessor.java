/*
 * Rewrites guidance HTML before its tags are stripped. Heading, emphasis and link tags get a
 * £-delimited start or end marker, list items get a bullet glyph, and footer paragraphs begin on a
 * new line. The markers survive tag stripping, and StyledTextRenderer later turns each pair into a
 * style range. isFooterPresent reports a flag that is computed before any rewriting.
 */
package com.jalroria.mma.ui.html;

// Inserts style markers in front of HTML tags so the renderer can build style ranges.
class HtmlPreprocessor
{
  private String html;
  private final boolean hasFooter;
  final StyledHtmlView owner;

  HtmlPreprocessor(StyledHtmlView owner, String html)
  {
    this.owner = owner;
    this.html = html;

    // True unless the input holds an empty footer paragraph. It is read before the rewrites below
    // change the footer tag.
    hasFooter = (!this.html.contains("<p class=\"footer\"></p>"));

    this.html = this.html.replaceAll("<h1>", "£1£<h1>");
    this.html = this.html.replaceAll("<h1 class=\"header\">", "£1£<h1 class=\"header\">");
    this.html = this.html.replaceAll("<h1 class=\"alternative\">", "£1£<h1 class=\"alternative\">");
    this.html = this.html.replaceAll("</h1>", "£11£</h1>");

    this.html = this.html.replaceAll("<h2>", "£2£<h2>");
    this.html = this.html.replaceAll("</h2>", "£22£</h2>");

    this.html = this.html.replaceAll("<h3>", "£3£<h3>");
    this.html = this.html.replaceAll("</h3>", "£33£</h3>");

    this.html = this.html.replaceAll("<h4>", "£4£<h4>");
    this.html = this.html.replaceAll("</h4>", "£44£</h4>");

    this.html = this.html.replaceAll("<h5>", "£5£<h5>");
    this.html = this.html.replaceAll("</h5>", "£55£</h5>");

    // This runs before the single <i> and <b> rewrites. That way a bold-italic pair becomes one
    // £f£…£ff£ marker pair with its tags dropped, rather than two nested pairs.
    this.html = this.html.replaceAll("<b><i>", "£f£");
    this.html = this.html.replaceAll("</i></b>", "£ff£");

    this.html = this.html.replaceAll("<i>", "£i£<i>");
    this.html = this.html.replaceAll("</i>", "£ii£</i>");

    this.html = this.html.replaceAll("<b>", "£b£<b>");
    this.html = this.html.replaceAll("</b>", "£bb£</b>");

    this.html = this.html.replaceAll("<A ", "£a£<A ");
    this.html = this.html.replaceAll("</A>", "£aa£</A>");
    this.html = this.html.replaceAll("<a ", "£a£<a ");
    this.html = this.html.replaceAll("</a>", "£aa£</a>");

    // Numbered and check items get a filled diamond; variant and plain items get a hollow one.
    this.html = this.html.replaceAll("<li class=\"number\">", "◆ <li class=\"number\">");
    this.html = this.html.replaceAll("<li class=\"check\">", "◆ <li class=\"check\">");
    // A list's first item gets an extra blank line after the opening tag.
    this.html = this.html.replaceAll("<ul>\r\n<li>", "<ul>\r\n\r\n<li>");

    this.html = this.html.replaceAll("<ul>\r\n<li class=\"variant\">", "<ul>\r\n\r\n<li class=\"variant\">");
    this.html = this.html.replaceAll("<li class=\"variant\">", "◇ <li class=\"variant\">");

    this.html = this.html.replaceAll("<li>", "◇ <li>");

    this.html = this.html.replaceAll("<p class=\"footer\">", "\n<p class=\"footer\"> ");
  }

  final String getHtml()
  {
    return html;
  }

  final boolean isFooterPresent() {
    return hasFooter;
  }
}
