/*
 * Renders the navigation-frame HTML on top of ExplorerHtml: page headers with toolbar buttons, one
 * entry per model element, and a placeholder contents page. itemEntry builds each entry by
 * combining the icon from itemLabel, a name linked to the element's page in the "content" frame,
 * and then either an "Unknown Item" error span or a guideline reference, depending on the
 * metaclass and the ReportOptions flags. Every header carries help and home buttons; the search
 * variant adds print and search buttons first.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html2.ExplorerHtml;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;

class NavigationPageWriter extends ExplorerHtml {

	NavigationPageWriter(ImageRegistry imageProvider, ReportOptions options) {
		super(imageProvider, options);
	}

	/**
	 * When search is true, the toolbar shows print, search, help and home in that order. The print
	 * link opens the printout page for id in a new window ("_blank"), and the search link opens
	 * the property search page in the "content" frame. Both file names come from PageKind using
	 * the same id.
	 */
	public String pageWithToolbar(String css, String content, String id, boolean search) {
		if (search) {
			String pageTitle = PageKind.PROPERTY_SEARCH.getFileName(id);
			String searchIcon = htmlBuilder.anchorWithTitle("button", pageTitle,
					"content", buildImageTag("button", imageProvider.searchImage, "Search"), "Search");
			pageTitle = PageKind.PRINTOUT.getFileName(id);
			String printoutIcon = htmlBuilder.anchorWithTitle("button", pageTitle, "_blank",
					buildImageTag("button", imageProvider.printImage, "Print"), "Print");

			StringBuilder sb = new StringBuilder();
			sb.append(HtmlUtil.newline);
			sb.append(printoutIcon);
			sb.append(HtmlUtil.newline);
			sb.append(searchIcon);
			sb.append(HtmlUtil.newline);
			sb.append(helpButton(""));
			sb.append(homeButton(""));

			return super.pageHeader(css, content, sb.toString());
		}

		return super.pageHeader(css, content, helpButton("") + homeButton(""));

	}

	String itemEntry(String iconId, EModelElement deliverable, MetaClass metaClass, ElementTracker tracker,
			ReportOptions context) {
		// The error icon is built only when the metaclass is unknown, models are included, and the
		// activation manager reports at least one target for the element.
		String errorIcon = "";
		if (metaClass == null && context.includeModels) {
			if (!ActivationManager.getDefaultManager().getTargets(deliverable).isEmpty()) {
				errorIcon = buildImageTag(null, imageProvider.errorImage, "Error");
			}
		}

		String name = ModelLabels.getElementLabel(deliverable);
		String nameLabel;
		// A null or empty name shows the italic no-name text. Unresolved proxies keep their
		// escaped name but in italics. Any other name is only escaped.
		if (name == null || "".equals(name)) {
			nameLabel = htmlBuilder.italic(ModelLabels.noNameText);
		} else {
			if (deliverable != null && ModelElementAccess.isUnresolvedProxy(deliverable)) {
				nameLabel = htmlBuilder.italic(HtmlUtils.escapeText(name));
			} else {
				nameLabel = HtmlUtils.escapeText(name);
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append(itemLabel(iconId, deliverable, metaClass));
		// The label becomes a link to the element's own HTML page in the "content" frame, titled
		// with its documentation. Icon, link and a trailing non-breaking space are then wrapped
		// together in the "item" span.
		nameLabel = htmlBuilder.anchorWithTitle("item_link", PublishHelper.getHtmlFileName(deliverable),
				"content", nameLabel, PublishHelper.getDocumentation(deliverable));
		sb.append(nameLabel);
		sb.append("&nbsp;");
		nameLabel = htmlBuilder.span("item", sb.toString());

		// With no metaclass, the red "Unknown Item" span is added only when models are included
		// and the element is modifiable. Otherwise the bare label is returned, and unlike the
		// other returns it has no trailing newline.
		if (metaClass == null) {
			if (context.includeModels) {
				if (ModelElementHelper.isModifiable(deliverable)) {
					return nameLabel + htmlBuilder.span("error", errorIcon + "Unknown Item") + newline;
				}
			}

			return nameLabel;
		}

		// Framed links delegate to guidelineLink. Otherwise a clickable span shows the metaclass's
		// nav icon, titled with its escaped name.
		if (context.useFramedLinks) {
			return nameLabel + "(" + guidelineLink(metaClass, tracker) + ")" + newline;
		}

		return nameLabel + "(" + htmlBuilder.clickableSpanWithTitle("guideline", null,
				navIconFor(metaClass), null, HtmlUtils.escapeText(metaClass.getName())) + ")" + newline;
	}

	/**
	 * Placeholder page shown before any model is picked; menu.css is referenced one directory up.
	 */
	public String contentsPage() {
		LineBuilder html = new LineBuilder();

		String styleSheet = ".." + HtmlUtils.slash + "menu.css";
		html.appendStringLine(super.pageHeader(styleSheet, "Contents", helpButton("") + homeButton("")));
		html.appendStringLine("<p class=\"empty\">Select a model &gt;&gt;</p>");
		html.appendStringLine("</body>");
		html.appendStringLine("</html>");

		return html.toString();
	}

	/**
	 * A null element gets the generic nav icon with empty alt text. Otherwise the tooltip is the
	 * item kind label, or the metaclass name followed by the kind in parentheses; a metaclass
	 * "Task" on a kind labelled "Class" gives "Task (Class)".
	 */
	private String itemLabel(String iconId, EModelElement deliverable, MetaClass metaClass) {
		if (deliverable == null) {
			return buildImageTag("navIcon", imageProvider.navImage, "");
		}

		ItemKind kind = ModelElementAccess.getItemKind(deliverable);
		String tooltip;
		if (metaClass == null) {
			tooltip = kind.getLabel();
		} else {
			StringBuilder tooltipBuilder = new StringBuilder();
			tooltipBuilder.append(metaClass.getName());
			tooltipBuilder.append(" (");
			tooltipBuilder.append(kind.getLabel());
			tooltipBuilder.append(")");

			tooltip = tooltipBuilder.toString();
		}

		String path = imageProvider.imageNameFor(deliverable);
		return htmlBuilder.imageWithTitle(iconId, path, tooltip, tooltip);
	}
}
