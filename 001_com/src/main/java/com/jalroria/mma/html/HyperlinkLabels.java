/*
 * Renders, for each diagram node, an HTML block of the hyperlinks attached to it, and remembers
 * the length of the longest link label. The constructor fetches the diagram's hyperlink map once.
 * getLabel builds one paragraph per link of a node and stores the longest label length in
 * nodeHeights, which getOrder later reads back. getOrder therefore returns a non-zero value for a
 * node only after getLabel has run for it.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;

class HyperlinkLabels implements NodeInfo
{
    /**
     * Maps each node to its own map from label text to a target, which is either a String address
     * or an EModelElement; the outer map may be null when the diagram has no hyperlinks.
     */
    final Map hyperlinks;
    /**
     * Filled by getLabel with each node's longest label length; getOrder returns 0 for nodes not
     * yet stored here.
     */
    final Map nodeHeights;
    final HtmlItemRenderer owner;

    public HyperlinkLabels(HtmlItemRenderer owner, Diagram diagram)
    {
        this.owner = owner;
        this.nodeHeights = new HashMap();
        this.hyperlinks = ToolAccessRegistry.getDiagramAccess().getDiagramHyperlinks(diagram);
    }

    @Override
    public String getLabel(Node node)
    {
        // Stays 0 when the diagram has no hyperlinks, when the node has none, or when no value is
        // a String or EModelElement; 0 is still stored for the node in that case.
        int maxLength = 0;
        LineBuilder linkBlock = new LineBuilder();
        if (this.hyperlinks != null)
        {
            Map links = (Map) this.hyperlinks.get(node);
            if (links != null)
            {
                for (Iterator iLinks = links.entrySet().iterator(); iLinks
                    .hasNext();)
                {
                    Map.Entry link = (Map.Entry) iLinks.next();
                    int labelLength = 0;
                    Object value = link.getValue();
                    // Values of any other type add no line and leave labelLength at 0.
                    if ((value instanceof String))
                    {
                        // Values that are not web addresses are paths relative to the workspace root
                        if (!((String) value).toUpperCase()
                            .startsWith("HTTP"))
                        {
                            // Backslashes in the workspace location become HtmlUtils.slash
                            // before the relative path is appended after one more separator.
                            String address = new StringBuilder()
                                .append(
                                    ResourcesPlugin.getWorkspace().getRoot()
                                        .getLocation().toOSString()
                                        .replace("\\", HtmlUtils.slash))
                                .append(HtmlUtils.slash).append(
                                    link.getValue()).toString();

                            // The label key is written escaped after the file link icon; a value
                            // such as docs/a.pdf under workspace location C:\ws becomes file:
                            // followed by C:, ws and docs/a.pdf joined by HtmlUtils.slash.
                            linkBlock
                                .appendLine(
                                    new StringBuilder()
                                        .append(
                                            "<p><a class=\"external_link\" href=\"")
                                        .append("file:")
                                        .append(HtmlUtils.escapeText(address))
                                        .append(
                                            "\" target=\"_blank\">")
                                        .append(
                                            this.owner
                                                .getImageTagFor(this.owner.imageProvider.fileLinkIcon))
                                        .append("&nbsp;").append(
                                            HtmlUtils.escapeText((String) link.getKey())).append(
                                            "</a></p>").toString());
                        } else
                        {
                            // Any value starting with http in any letter case, so https addresses
                            // too, is used as the href itself after escaping, shown with the web
                            // link icon.
                            linkBlock
                                .appendLine(
                                    new StringBuilder()
                                        .append("<p><a class=\"external_link\" href=\"")
                                        .append(HtmlUtils.escapeText((String) value))
                                        .append(
                                            "\" target=\"_blank\">")
                                        .append(
                                            this.owner
                                                .getImageTagFor(this.owner.imageProvider.httpLinkIcon))
                                        .append("&nbsp;").append(
                                            HtmlUtils.escapeText((String) link.getKey())).append(
                                            "</a></p>").toString());
                        }
                        // The key is measured as plain text before escaping, so an ampersand in a
                        // label counts as one character.
                        labelLength = ((String) link.getKey()).length();
                    } else if ((link.getValue() instanceof EModelElement))
                    {
                        EModelElement target = (EModelElement) value;
                        boolean linksToAll = true;
                        linkBlock.appendLine(new StringBuilder()
                            .append("<p>").append(
                                this.owner.itemHtml(target, linksToAll,
                                    false, false)).append("</p>").toString());

                        // The length comes from the element's fallback name, not from the map key,
                        // so the link's own label plays no part in the measured length.
                        labelLength = ModelLabels.getFallbackName(target,
                            false).length();
                    }

                    if (labelLength > maxLength)
                        maxLength = labelLength;
                }

            }

        }

        // Storing happens on every call, so a second call for the same node replaces the earlier
        // value.
        this.nodeHeights.put(node, Integer.valueOf(maxLength));

        return linkBlock.toString();
    }

    @Override
    public int getOrder(Node node)
    {
        // Returns the stored longest label length; for example, links labelled Spec and
        // Requirements store 12.
        Integer order = (Integer) this.nodeHeights.get(node);
        return order != null ? order.intValue() : 0;
    }
}
