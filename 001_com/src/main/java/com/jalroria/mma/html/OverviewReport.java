/*
 * Renders the HTML fragments for the report's overview and explorer pages. It builds collapsible
 * headings for marker kinds and elements, frame-loading links, the page header and two summary
 * tables. Each builder fills a LineBuilder line by line and returns its text. Heading and section
 * helpers from the base renderer are paired through a shared key so that each toggle controls its
 * own div.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class OverviewReport extends HtmlItemRenderer {

	OverviewReport(ElementTracker tracker, ImageRegistry imageProvider,
			ReportOptions options) {
		super(tracker, imageProvider, options);
	}

	@Override
	protected String itemTitle(EModelElement element) {
		// The menu page file name is derived from the element key, and the JavaScript links use it
		// as the first frame target.
		return PageKind.MENU.getFileName(HtmlUtil.elementKey(element));
	}

	@Override
	protected String contentFolder() {
		// Generated pages for this renderer live in the "explorer" folder.
		return "explorer";
	}

	String buildModelLinks(MarkKindRegistry modelInfo,
			String className) {
		LineBuilder html = new LineBuilder();
		String key = HtmlUtil.kindKey(modelInfo);
		// Spaces and hyphens are removed so that the key works as a toggle identifier. For
		// example, "Data-Flow Kind" becomes "DataFlowKind".
		key = key.replace(" ", "").replace("-", "");
		// With framed links the heading carries a JavaScript link that loads both frames.
		// Otherwise it shows only the mark name in a "guideline" span.
		if (this.options.useFramedLinks) {
			html.appendStringLine(this.htmlBuilder.heading(2, null, sectionToggle(key, true)
				+ this.buildGuidelineLink(modelInfo, className)));			
		} else {
			html.appendStringLine(this.htmlBuilder.heading(2, null, sectionToggle(key, true)
				+ this.htmlBuilder.span("guideline", this.context.getMarkName(modelInfo))));
		}
		// The same key is passed to sectionToggle and sectionDiv, so the heading's toggle opens
		// this description block.
		html.appendStringLine(sectionDiv(key, HtmlUtils.toParagraphs(modelInfo.getDescription()), true));
		return html.toString();
	}

	String buildItemLinks(EModelElement element) {
		LineBuilder html = new LineBuilder();
		// The key is normalised in the same way as in buildModelLinks, and the toggle and the
		// documentation div share it.
		String key = HtmlUtil.elementKey(element).replace(" ", "").replace(
				"-", "");
		html.appendStringLine(this.htmlBuilder.heading(2, null, sectionToggle(key, true)
			+ this.buildItemLink(element)));
		html
			.appendStringLine(sectionDiv(key, getDocumentation(element), true));
		return html.toString();
	}
	
	private String buildItemLink(EModelElement element) {
		String markName = HtmlUtils.escapeText(ModelLabels.getElementLabel(element));
		// The metaclass returned by the default ActivationManager selects the "space" prefix
		// markup that goes in front of the escaped label.
		String spaces = this.itemLink("space", element, ActivationManager.getDefaultManager().metaClassOf(element));
		// This builds a call such as loadBothFrames('<menu file>','<key>.html'), which loads the
		// element's menu and its content page together.
		String link = new StringBuilder("javascript:loadBothFrames('").append(this.itemTitle(element)).append("','")
				.append(HtmlUtil.elementKey(element)).append(".html')").toString();
		return this.htmlBuilder.anchor("item_link", link, null,
				HtmlUtil.elementKeyFor(element), spaces + markName,
				this.context.getTooltip(element), null);
		}

	private String buildGuidelineLink(MarkKindRegistry modelInfo, String className) {
		// The relative path climbs one level, then enters className and its content folder, using
		// HtmlUtils.slash as the separator.
		String path = new StringBuilder("..").append(HtmlUtils.slash).append(className).append(HtmlUtils.slash)
				.append("content").append(HtmlUtils.slash).toString();
		// An empty key gives the generic menu file inside that content folder.
		String iName = path + PageKind.MENU.getFileName("");
		String link = new StringBuilder("javascript:loadBothFrames('").append(iName).append("','").append(path)
				.append(HtmlUtil.kindKey(modelInfo)).append(".html')")
				.toString();
		return this.htmlBuilder.anchor("guideline_link", link, null, "",
				this.context.getMarkName(modelInfo),
				this.context.getMarkLabel(modelInfo), null);
	}

	@Override
	String headerHtml(String datePart) {
				
			// The "all" menu file fills the explorer view with every model when the header icon is
			// clicked.
			String iName = PageKind.MENU.getFileName("all");
		
			LineBuilder html = new LineBuilder();
			html.appendStringLine("<h1>Model&nbsp;Report&nbsp;Overview</h1>");
			html.appendStringLine("<div class=\"subheader\">");
			html.appendStringLine(this.htmlBuilder.anchorWithTitle(null, iName,
					"explorer", this.buildImageTag(null,
							imageProvider.explorerIcon,
							"Populate Explorer View with all models"),
					"Explorer"));
			html.appendStringLine("&nbsp;Generated: " + datePart);
			html.appendStringLine("</div>");
			// The assembled subheader is passed to the base class, which wraps it into the final
			// header.
			return super.headerHtml(html.toString());
	}

	/**
	 * The map's keys are guideline names and its values are lists of model name strings. A
	 * guideline with three models produces three rows, and only the first row holds the guideline
	 * cell, with rowspan 3. An empty list produces no rows, so that guideline is not shown at all.
	 */
	String buildModelTable(Map elementGuidelineMap) {
		LineBuilder html = new LineBuilder();

		html.appendStringLine("<table class=\"overview\">");
		html.appendStringLine("<tr><th class=\"report\"><h2>Models</h2></th><th class=\"guidelines\"><h2>Guidelines</h2></th>");

		// One row per model; the guideline cell spans all models of its guideline
		for (Iterator i = elementGuidelineMap.entrySet().iterator(); i
				.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String guidelineName = (String) entry.getKey();
			List models = (List) entry.getValue();
			boolean first = true;
			int rowspan = models.size();
			for (Iterator m = models.iterator(); m.hasNext();) {
				String model = (String) m.next();

				html.appendStringLine("<tr>");
				html.appendStringLine("<td class=\"report\">");
				html.appendStringLine(model);
				html.appendStringLine("</td>");

				if (first) {
					first = false;
					html.appendStringLine("<td rowspan=\"" + rowspan + "\" class=\"guidelines\">");
					html.appendStringLine(guidelineName);
					html.appendStringLine("</td>");
				}
				html.appendStringLine("</tr>");
			}
		}

		html.appendStringLine("</table>");

		return html.toString();
	}

	/**
	 * A null set returns an empty string. An empty set still produces the table with only its
	 * heading row.
	 */
	String buildInactiveTable(Set inactiveModelNames) {
		LineBuilder html = new LineBuilder();

		if (inactiveModelNames != null) {
			html.appendStringLine("<table class=\"overview\">");
			html.appendStringLine("<tr><th class=\"report\"><h2>Referred inactivated models</h2></th>");

			for (Iterator i = inactiveModelNames.iterator(); i.hasNext();) {
				String name = (String) i.next();
				html.appendStringLine("<tr>");
				html.appendStringLine("<td class=\"report\">");
				html.appendStringLine(name);
				html.appendStringLine("</td>");
				html.appendStringLine("</tr>");
			}

			html.appendStringLine("</table>");
		}

		return html.toString();
	}
}
