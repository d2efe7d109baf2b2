/*
 * Base for one collapsible page section. Subclasses fill the protected body buffer, and render
 * wraps it in an anchor, a heading with a toggle and a div keyed by the anchor id.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;

abstract class Section {

	private final String label;
	protected final GuidelineLinkRenderer renderer;
	protected final HtmlBuffer body = new HtmlBuffer();
	private boolean closed = false;
	private final String anchorId;

	Section(GuidelineLinkRenderer renderer, Metaclass element, String label) {
		this.renderer = renderer;
		this.label = label;
		String modelKey = element == null ? "" : HtmlPages.modelKey(element);
		// The id joins the label and the model key with spaces and hyphens removed. For example,
		// the label "Additional Constraints" with no element gives "AdditionalConstraints".
		this.anchorId = (this.label + modelKey).replace(" ", "").replace("-", "");
	}

	private String renderHeader(boolean makeExpanded) {
		HtmlBuffer b = new HtmlBuffer();

		// The anchor goes into the header, just before the heading.
		b.appendStringLine("<span class=\"sectionAnchor\" id=\"" + anchorId + "\"></span>");

		b.appendStringLine(renderer.level2Item(renderer.sectionToggle(anchorId, !makeExpanded) + label));
		if (makeExpanded) {
			b.appendStringLine("<div class=\"section_collapsed\" id=\"Section" + anchorId + "\">");
		} else {
			b.appendStringLine("<div class=\"section_expanded\" id=\"Section" + anchorId + "\">");
		}
		b.appendStringLine("");
		return b.toString();
	}

	String getAnchorId() {
		return anchorId;
	}

	protected void close() {
		closed = true;
	}

	public String render(boolean makeExpanded) {
		// A closed or empty section renders as an empty string, so callers can add sections
		// unconditionally.
		if (closed||body.length() == 0) {
			return "";
		}
		// With an AnchorLinkRenderer the section is a plain heading and body, without a toggle or
		// a wrapping div.
		if (renderer instanceof AnchorLinkRenderer) {
			return renderer.level2Item(label)+HtmlPages.LINE_SEPARATOR+body.toString();
		}
		return renderHeader(makeExpanded) + body.toString() + "</div>";
	}

	public String getLabel() {
		return label;
	}
}
