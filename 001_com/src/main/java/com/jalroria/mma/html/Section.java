/*
 * Base of the report sections. The constructor opens the section markup, subclasses append lines
 * to html, and render closes the outer div or returns an empty string once markEmpty has been
 * called.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.html2.LineBuilder;

abstract class Section {

	protected final HtmlItemRenderer owner;
	protected final LineBuilder html = new LineBuilder();
	protected final ReportOptions context;
	private String id;
	
	Section(HtmlItemRenderer writer, ReportOptions options, String header) {
		owner = writer;
		context = options;
		label = header;

		// Spaces and hyphens are removed, so "External References" becomes SExternalReferences and
		// the div id becomes SectionSExternalReferences.
		id = "S"+header.replace(" ", "").replace("-", "");

		// Header
		if (!"".equals(header)) {
			html.appendStringLine(
					"<span class=\"sectionAnchor\" id=\""+id+"\"></span>");
			html.appendStringLine(
					owner.bulletList(writer.valueHtml(id, true)+header));
		}

        html.appendStringLine(
                "<div class=\"section_expanded\" id=\"Section"+ id +"\">");
    }
	
	String getId() {
		return id;
	}

	protected void markEmpty() {
		empty = true;
	}

	String render() {
		if (empty) return "";
		else return html.toString()+"</div>";
	}

    private boolean empty = false;

    private final String label;

    public String getLabel() {
		return label;
	}
	
}
