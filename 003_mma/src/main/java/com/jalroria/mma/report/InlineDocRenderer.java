/*
 * Renderer for the pages produced by an OccurrenceIndex. It links items into the content folder
 * and renders each item as one list entry, holding its label and its inline documentation.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.ui.common.IconCache;

import org.eclipse.emf.ecore.EModelElement;

class InlineDocRenderer extends ItemHtmlRenderer {
	final OccurrenceIndex owner;

	InlineDocRenderer(OccurrenceIndex owner, ReportContext f, IconCache icons, PublishOptions visualisation) {
		super(f, icons, visualisation);

		this.owner = owner;
	}

	/**
	 * Takes the formatter, view and options from an existing renderer so that occurrence pages
	 * match its output.
	 */
	InlineDocRenderer(OccurrenceIndex owner, ItemHtmlRenderer r) {
		super(r.modelFormatter, r.getView(), r.options);

		this.owner = owner;
	}

	/**
	 * Prefixes HtmlPages.CONTENT_PATH so that links from pages written into the indexes folder
	 * reach the element pages.
	 */
	@Override
	protected String itemLinkPath(EModelElement modelElement) {
		return HtmlPages.CONTENT_PATH + HtmlPublishHelper.getPageUrl(modelElement);
	}

	@Override
	String renderInlineDocumentation(EModelElement item, boolean collapsable) {
		// labelText receives 10 when collapsable and 8 otherwise; the documentation is always
		// rendered with the "documentationInline" style.
		String s = labelText(item, collapsable ? 10 : 8) + HtmlPages.LINE_SEPARATOR + renderDocumentation(item, "documentationInline", true);
		String listItem = htmlHelper.makeListItem(null, s);

		return listItem + HtmlPages.LINE_SEPARATOR;
	}

}
