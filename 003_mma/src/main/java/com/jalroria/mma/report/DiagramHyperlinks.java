/*
 * Renders the hyperlink popups for the nodes of one diagram. The links are fetched once per
 * diagram from the diagram access, as a map from view to a map of label to target. hyperlinkHtml
 * turns one view's entries into HTML and records the longest label length for that view.
 * hyperlinkWidth returns that stored value, so it gives 0 for a view until hyperlinkHtml has been
 * called for it.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.util.HtmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;

class DiagramHyperlinks implements HyperlinkSource {

	private final Map hyperlinks;
	/**
	 * Longest label length per view, filled only by hyperlinkHtml.
	 */
	private final Map widths;

	final ItemHtmlRenderer owner;

	public DiagramHyperlinks(final ItemHtmlRenderer owner, final Diagram diagram) {
		this.owner = owner;
		widths = new HashMap();
		hyperlinks = ToolAccessRegistry.getDiagramAccess().getDiagramHyperlinks(diagram);
	}

	@Override
	public String hyperlinkHtml(final Node view) {
		int width = 0;

		HtmlBuffer buf = new HtmlBuffer();

		if (hyperlinks != null) {
			Map propertyMap = (Map) hyperlinks.get(view);
			if (propertyMap != null) {
				for (Iterator p = propertyMap.entrySet().iterator(); p.hasNext();) {
					int newWidth = 0;
					Map.Entry entry = (Map.Entry) p.next();
					Object result = entry.getValue();
					if (result instanceof String) {
						// A case-insensitive prefix check, so both "http" and "https" values
						// become web links; any other string is treated as a path below the
						// workspace root.
						if (((String) result).toUpperCase().startsWith("HTTP")) {
							buf.appendStringLine("<p><a class=\"external_link\" href=\"" + HtmlUtils.escapeText((String) result) + "\" target=\"_blank\">" + owner.labelCell(owner.getView().wwwIcon) + "&nbsp;" + HtmlUtils.escapeText((String) entry.getKey()) + "</a></p>");
						} else {
							// Builds a file URL from the workspace root location, with backslashes
							// replaced by HtmlUtils.slash and the stored value appended after one
							// more separator.
							String file = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
							file = file.replace("\\", HtmlUtils.slash);
							file += HtmlUtils.slash + entry.getValue();
							buf.appendStringLine("<p><a class=\"external_link\" href=\"file:" + HtmlUtils.escapeText(file) + "\" target=\"_blank\">" + owner.labelCell(owner.getView().fileIcon) + "&nbsp;" + HtmlUtils.escapeText((String) entry.getKey()) + "</a></p>");
						}
						newWidth = ((String) entry.getKey()).length();						
					} else if (entry.getValue() instanceof EModelElement) {
						EModelElement element = (EModelElement) result;
						buf.appendStringLine("<p>" + owner.labelText(element, 8) + "</p>");
						// For model element targets the width is the length of the element's plain
						// description, not of the rendered label.
						newWidth = ModelElementHelper.getDescription(element, false).length();
					}
					if (newWidth > width) {
						width = newWidth;
					}
				}
			}
		}
		// Stored even when the view has no links, so such a view gets width 0.
		widths.put(view, width);
		return buf.toString();
	}

	@Override
	public int hyperlinkWidth(final Node view) {
		Integer result = (Integer) widths.get(view);
		if (result == null) {
			return 0;
		}
		return result.intValue();
	}
}
