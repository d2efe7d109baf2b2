/*
 * Turns a published diagram into HTML. Depending on the input, the result is an empty-diagram
 * notice, a plain image, or an image map. For the image map, each part position yields up to three
 * pieces. Rectangle and polygon area tags go into the map for visible, accepted elements. Labelled
 * nodes also get a hyperlink icon and a hover overlay. The output is assembled in a fixed order:
 * icons first, then the image and its map, then the overlays. The element tracker decides which
 * elements get a clickable area and supplies their tooltips.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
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
 * Handles HTML generation for the diagrams.
 * <p>
 * The HTML generated for a diagram consists of hyperlink icons for nodes, an &lt;img&gt; element
 * with the image of the diagram linked to a &lt;map&gt; element containing <i>clickable</i>
 * &lt;area&gt; elements for the diagram items, followed by the hyperlink overlays.
 */
public class ImageMapBuilder {

    /**
     * Supplies the visibility, acceptance and tooltip checks for every area tag.
     */
    private final ElementTracker context;

    private final String imageFolder;

    private final String lineBreak = HtmlUtil.newline;

    /**
     * Because the factor is 1.0, every coordinate passes through the scaling unchanged.
     */
    private final double scale = 1.0;

    ImageMapBuilder(ElementTracker context, String imageFolder) {
        this.context = context;
        this.imageFolder = imageFolder;
    }

    /**
     * Render a diagram image, with an image map when position information is given.
     */
    String renderDiagram(Diagram d, String sData, List polylineTable, NodeInfo nodeInfo) {
        // A diagram with no child views and no edges gets a text notice and no image at all.
        if (d.getChildren().isEmpty() && d.getEdges().isEmpty()) {
            return "<div class=\"emptyDiagram\">This diagram is empty</div>";
        }

        // A null table means there are no positions to map, so only the image file is referenced.
        if (polylineTable == null) {
            // No positions table; no image map
            final String sCaption = PublishHelper.getImageFileName(d, this.imageFolder);
            return "<img class=\"diagram\"  src=\"images/" + sCaption + "\" alt=\"\">";
        }

        return this.renderImageMap(d, polylineTable, nodeInfo);

    }

    private String renderImageMap(Diagram d, List polylineTable, NodeInfo nodeInfo) {
        String sData;
        String sCaption;
        // The same key names the map and appears in the image's usemap attribute as "#" plus the
        // key, which is what ties the two together.
        String mapName = HtmlUtil.elementKey(d);

        sCaption = PublishHelper.getImageFileName(d, this.imageFolder);
        final String sImage = "<img class=\"diagram\"  src=\"images/" + sCaption + "\" usemap=\"#" + mapName + "\" alt=\"\">";

        // area tags, hyperlink icons and overlay popups
        LineBuilder regions = new LineBuilder();
        LineBuilder hyperlinks = new LineBuilder();
        LineBuilder overlays = new LineBuilder();

        int width, x, y, x2, y2;
        for (final Iterator iterator = polylineTable.iterator(); iterator.hasNext();) {
            PartPositionInfo positionInfo = (PartPositionInfo) iterator.next();
            EObject semantic = positionInfo.getSemanticElement();
            // Position entries whose semantic element is not an EModelElement produce no area,
            // icon or overlay.
            if (!(semantic instanceof EModelElement)) {
                continue;
            }
            EModelElement element = (EModelElement) semantic;

            // Read all integer arguments for the map item from the position info
            x = positionInfo.getPartX();
            x2 = x + positionInfo.getPartWidth();
            y = positionInfo.getPartY();
            y2 = y + positionInfo.getPartHeight();

            // All-zero bounds mark a connection. Connections have no rectangle, so their clickable
            // shape comes from the polyline points instead.
            if ((0 == x) && (0 == x2) && (0 == y) && (0 == y2)) {
                // A connection...

                // Try to get the line geometry information for drawing an image coordinate line.
                if (this.context.isVisible(element) && this.context.accept(element)) {
                    List polyLine = positionInfo.getPolyline();
                    // A connection is skipped when it has no polyline or an empty one, even if it
                    // is visible and accepted.
                    if ((polyLine != null) && !polyLine.isEmpty()) {
                        regions.appendStringLine(this.polygonArea(element, polyLine));
                    }
                }
            } else {

                x = (int) (x * this.scale);
                x2 = (int) (x2 * this.scale);
                y = (int) (y * this.scale);
                y2 = (int) (y2 * this.scale);

                // Only the area tag depends on visibility and acceptance. The node icon and
                // overlay below are added whenever the node has a non-empty label.
                if (this.context.isVisible(element) && this.context.accept(element)) {
                    regions.appendStringLine(this.rectArea(element, x, y, x2, y2));
                }

                if (positionInfo.getView() instanceof Node) {
                    // Add an overlay...
                    Node node = (Node) positionInfo.getView();
                    sData = nodeInfo.getLabel(node);

                    String rsOverlay = "";
                    if (!"".equals(sData)) {
                        // The overlay width grows with the node's order. For example, order 2
                        // gives 12 + 2 * 7 = 26 pixels.
                        width = 12 + (nodeInfo.getOrder(node) * 7);

                        // This key is both the overlay div's id and the argument passed to
                        // overlay() and closePopup(), so the icon and the popup stay paired.
                        String id = HtmlUtil.elementKey(element);
                        String sStyle = "width: " + width + "px; ";
                        // The icon and the overlay are offset to the node's right edge (x2) and
                        // top edge (y).
                        String sPosition = "margin-left: " + Integer.toString(x2) + "px; ";
                        sPosition += "margin-top: " + Integer.toString(y) + "px; ";
                        String rs = "<div style=\"" + sPosition
                                + " position: absolute; padding: 0px 0px 0px 0px; width: 10px; height: 10px\">"
                                + "<img src=\"images/hyperlink.png\" onmouseover=\"overlay('" + id
                                + "')\"></div>" + this.lineBreak;

                        rsOverlay += "<div class=\"diagram_hyperlinks_outer\" id=\"" + id + "\" onmouseover=\"overlay('" + id
                                + "')\" onmouseout=\"closePopup('" + id + "')\">";
                        rsOverlay += this.lineBreak + "<div class=\"diagram_hyperlinks_inner\" style=\"" + sPosition + sStyle + "\">";
                        rsOverlay += this.lineBreak + sData + this.lineBreak + "</div></div>" + this.lineBreak;

                        hyperlinks.appendStringLine(rs);
                        overlays.appendStringLine(rsOverlay);
                    }
                }
            }
        }

        // The icon divs are emitted before the image, and the overlay divs after the closing map
        // tag.
        return hyperlinks.toString() + this.lineBreak + sImage + "<map name=\"" + mapName + "\" >" + regions.toString()
                + "</map>" + this.lineBreak
                + overlays.toString();
    }

    /**
     * Produce a Polygon AREA tag for a connection.
     * 
     * @param item
     *            The element to which the connection maps.
     * @param pLine
     *            The polyline points which make up the connection line.
     */
    private String polygonArea(EModelElement item, List pLine) {
        String sPos = "";
        String sPt;
        String prefix = "";

        // The points are joined into one flat coordinate list. For points (10,20) and (30,40),
        // sPos becomes "10,20,30,40"; the comma prefix is empty only before the first point.
        for (final Iterator it = pLine.iterator(); it.hasNext();) {
            Point pt = (Point) it.next();
            int x = (int) (pt.x * this.scale);
            int y = (int) (pt.y * this.scale);
            sPt = Integer.toString(x) + "," + Integer.toString(y);
            sPos = sPos + prefix + sPt;
            prefix = ",";
        }

        MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(item);
        // When the element has a metaclass, its name is appended to the alt text in brackets, for
        // example " [Name]". Otherwise nothing is appended.
        String sLabel = (metaClass == null) ? "" : " [" + metaClass.getName() + "]";
        return this.lineBreak + "<area target=\"content\" shape=\"poly\" coords=\"" +
                sPos + "\"" +
                " href=\"" + PublishHelper.getHtmlFileName(item) + "\"" +
                " alt=\"" + HtmlUtils.escapeText(ModelLabels.getElementLabel(item) + sLabel) + "\"" +
                " title=\"" + this.context.getTooltip(item) + "\" >";
    }

    /**
     * Produce a RECT AREA tag for the connection rectangle.
     */
    private String rectArea(EModelElement item, int x, int y, int x2, int y2) {
        // Resolve the owning element, used for the metaclass and name output.
        EModelElement label = ElementGroups.resolveMarkedTarget(item);
        MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(label);
        String sLabel = (metaClass == null) ? "" : " [" + metaClass.getName() + "]";
        // Diagram-category items link to the page of their host element.
        EModelElement host = label;
        // A diagram-category label is swapped for its semantic element, so the area links to that
        // element's page rather than the diagram's.
        if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(label).getCategory())) {
            host = ModelElementAccess.getSemanticElement(label);
        }

        // The identity test adds ">>> " to the alt text whenever the resolved element is a
        // different object from the mapped item.
        String sAltPrefix = (item == label) ? "" : ">>> ";

        // Builds the coordinates in rect order. A part at (5,10) with corner (105,60) gives
        // "5,10,105,60".
        final String param = Integer.toString(x) + "," + Integer.toString(y) + "," + Integer.toString(x2) + "," + Integer
                .toString(y2);
        return this.lineBreak + "<area target=\"content\" shape=\"rect\" coords=\"" + param + "\"" +
                " href=\"" + PublishHelper.getHtmlFileName(host) + "\"" + " alt=\"" +
                HtmlUtils.escapeText(sAltPrefix + ModelLabels.getElementLabel(label) + sLabel) + "\"" +
                " title=\"" + this.context.getTooltip(label) + "\" >";
    }

}
