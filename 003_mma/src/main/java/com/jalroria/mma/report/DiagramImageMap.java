/*
 * Diagram page markup is driven by the part positions collected when the diagram was exported.
 * Each part with bounds becomes a rectangle area; a part whose bounds are all zero becomes a
 * polygon built from its polyline. Only elements that the report context finds both relevant and
 * accepted get an area. Hyperlink icons and popups come from the HyperlinkSource for any node
 * part, whether or not it passes that filter.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.image.PartPositionInfo;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Builds an HTML image with an image map for a diagram.
 */
class DiagramImageMap {
	private final ReportContext documentScope;
	private final String newline = HtmlPages.LINE_SEPARATOR;
	/**
	 * Fixed at 1.0, so coordinates pass through unchanged apart from the int cast.
	 */
	private final double scale = 1.0;
	private final String imageDir;

	DiagramImageMap(final ReportContext context, final String imageDir) {
		documentScope = context;
		this.imageDir = imageDir;
	}

	String imageWithMap(final Diagram diagram, final String path, final List imageInfo, final HyperlinkSource spec) {
		// A diagram with no children and no edges gets a notice instead of an image.
		if ((diagram.getChildren().isEmpty()) && (diagram.getEdges().isEmpty())) {
			return "<div class=\"emptyDiagram\">This diagram is empty</div>";
		}

		// Without position info no map can be built, so a plain image with the same file name is
		// returned.
		if (imageInfo == null) {
			String imageFileName = HtmlPublishHelper.getImageFileName(diagram, imageDir);
			return "<img class=\"diagram\" src=\"" + HtmlPages.DIAGRAMS_PATH + imageFileName + "\" alt=\"\">";
		}

		return buildMap(diagram, imageInfo, spec);
	}

	private String buildMap(final Diagram diagram, final List positionInfo, final HyperlinkSource spec) {
		String map_name = HtmlPages.elementId(diagram);
		String imageFileName = HtmlPublishHelper.getImageFileName(diagram, imageDir);
		String image = "<img class=\"diagram\"  src=\"" + HtmlPages.DIAGRAMS_PATH + imageFileName + "\" usemap=\"#" + map_name + "\" alt=\"\">";
		HtmlBuffer areas = new HtmlBuffer();
		HtmlBuffer hyperlinks = new HtmlBuffer();
		HtmlBuffer hyperlinkProperties = new HtmlBuffer();
		for (Iterator iter = positionInfo.iterator(); iter.hasNext();) {
			PartPositionInfo next = (PartPositionInfo) iter.next();
			EObject semanticElement = next.getSemanticElement();
			if (semanticElement instanceof EModelElement) {
				EModelElement itemElement = (EModelElement) semanticElement;
				int topleftx = next.getPartX();
				int bottomrightx = topleftx + next.getPartWidth();
				int toplefty = next.getPartY();
				int bottomrighty = toplefty + next.getPartHeight();
				// All-zero bounds mark a part without a box; it is mapped by its polyline instead.
				// The continue also keeps such parts out of the hyperlink step below.
				if ((topleftx == 0) && (bottomrightx == 0) && (toplefty == 0) && (bottomrighty == 0)) {
					// Possible edge - get the polyline for the element
					if (documentScope.isRelevant(itemElement) && documentScope.accepts(itemElement)) {
						List polyline = next.getPolyline();
						if (polyline != null && !polyline.isEmpty()) {
							String area = polygonArea(itemElement, polyline);
							areas.appendStringLine(area);
						}
					}
					continue;
				}
				// A rectangle is written as left, top, right, bottom. For example, a part at
				// (40,30) sized 100 by 50 gives coords 40,30,140,80.
				int x1 = (int) (topleftx * scale);
				int x2 = (int) (bottomrightx * scale);
				int y1 = (int) (toplefty * scale);
				int y2 = (int) (bottomrighty * scale);
				if (documentScope.isRelevant(itemElement) && documentScope.accepts(itemElement)) {
					String area = rectArea(itemElement, x1, y1, x2, y2);
					areas.appendStringLine(area);
				}
				// Hyperlink markup is built only for node views; an empty string from the source
				// means the node has no links.
				if ((next.getView() instanceof Node)) {
					Node view = (Node) next.getView();
					String html = spec.hyperlinkHtml(view);
					if (!"".equals(html)) {
						String id = HtmlPages.elementId(itemElement);
						// Estimates 7 pixels per character of the longest label plus 12. For
						// example, a longest label of 10 characters gives a width of 82px.
						final String hyperlinksWidth = "width: " + Integer.valueOf(spec.hyperlinkWidth(view) * 7 + 12) + "px; ";
						// Both the icon and its popup are placed at the part's top-right corner,
						// taken from x2 and y1.
						String div2Style = "margin-left: " + Integer.toString(x2) + "px; margin-top: " + Integer.toString(y1) + "px; ";
						// The icon's mouseover calls the page's overlay script to show the popup
						// div with this element's id. The popup's own mouseout calls closePopup to
						// hide it again.
						String hyperlink = "<div style=\"" + div2Style + " position: absolute; padding: 0px 0px 0px 0px; width: 10px; height: 10px\">" + "<img src=\"" + HtmlPages.ICONS_PATH + "hyperlink.png\" onmouseover=\"overlay('" + id + "')\"></div>" + newline;
						String divStart = "<div class=\"diagram_hyperlinks_outer\" id=\"" + id + "\" onmouseover=\"overlay('" + id + "')\" onmouseout=\"closePopup('" + id + "')\">";
						String location = "<div class=\"diagram_hyperlinks_inner\" style=\"" + div2Style + hyperlinksWidth + "\">";
						final String allProperties = divStart + newline + location + newline + html + newline + "</div></div>" + newline;
						hyperlinks.appendStringLine(hyperlink);
						hyperlinkProperties.appendStringLine(allProperties);
					}
				}
			}
		}
		// Output order is the icon divs, then the image with its map, then the popup divs.
		return hyperlinks.toString() + newline + image + "<map name=\"" + map_name + "\" >" + areas.toString() + "</map>" + newline + hyperlinkProperties.toString();
	}

	private String polygonArea(final EModelElement element, final List polyline) {
		// Need to get the coordinates of the polyline in the diagram.
		String coords = "";
		String sep = "";
		for (Iterator iter = polyline.iterator(); iter.hasNext();) {
			Point point = (Point) iter.next();
			int x = (int) (point.x * scale);
			int y = (int) (point.y * scale);

			// Points are joined into one flat list. For example, points (0,0) and (10,5) give
			// "0,0,10,5".
			coords += sep + Integer.toString(x) + "," + Integer.toString(y);
			sep = ",";
		}
		Metaclass kind = ActivationManager.getInstance().getKind(element);
		String kindName = (kind == null) ? "" : " [" + kind.getName() + "]";
		String title = ModelElementHelper.getDisplayName(element) + kindName;
		final StringBuilder builder = new StringBuilder(newline);
		builder.append("<area target=\"content\" shape=\"poly\" coords=\"").append(coords).append("\"")
				.append(" href=\"").append(HtmlPublishHelper.getHtmlFileName(element)).append("\"")
				.append(" alt=\"").append(HtmlUtils.escapeText(title)).append("\"")
				.append(" title=\"").append(documentScope.describeElement(element, true, true)).append("\" >");
		return builder.toString();
	}

	private String rectArea(final EModelElement element, final int x1, final int y1, final int x2, final int y2) {
		String coords = Integer.toString(x1) + "," + Integer.toString(y1) + "," + Integer.toString(x2) + "," + Integer.toString(y2);
		// The part may stand for a reference that resolves to another element. The link, title and
		// kind then use the resolved element, and the alt text gets a ">>> " prefix.
		EModelElement contentElement = ElementUtils.resolveReferenceTarget(element);

		Metaclass contentKind = ActivationManager.getInstance().getKind(contentElement);
		String contentKindName = (contentKind == null) ? "" : " [" + contentKind.getName() + "]";

		EModelElement linkElement = contentElement;
		// When the resolved element is a diagram, the area links to the page of that diagram's
		// semantic element instead.
		if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(contentElement).getCategory())) {
			linkElement = ModelElementAccess.getSemanticElement(contentElement);
		}
		String crossRef = (element == contentElement) ? "" : ">>> ";
		String title = crossRef + ModelElementHelper.getDisplayName(contentElement) + contentKindName;
		final StringBuilder builder = new StringBuilder(newline);
		builder.append("<area target=\"content\" shape=\"rect\" coords=\"").append(coords).append("\"")
				.append(" href=\"").append(HtmlPublishHelper.getHtmlFileName(linkElement)).append("\"")
				.append(" alt=\"").append(HtmlUtils.escapeText(title)).append("\"")
				.append(" title=\"").append(documentScope.describeElement(contentElement, true, true)).append("\" >");
		return builder.toString();
	}
}
