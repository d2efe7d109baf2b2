/*
 * Renders the HTML for the contents frame of a published site, using helpers inherited from
 * ExplorerPageRenderer such as coloredCell, pageHeader and htmlHelper. buildContentsPage gives the
 * placeholder page that DocumentationGenerator writes as the menu frame. buildHeader gives a page
 * header with navigation buttons. buildItemLink composes one leaf entry from buildItemIcon's icon,
 * an escaped name link and either an error note or a guideline reference, depending on whether a
 * metaclass was found.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.ExplorerPageRenderer;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.ui.common.IconCache;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ContentsPageWriter extends ExplorerPageRenderer {
    
    ContentsPageWriter(IconCache view, PublishOptions options) {
        super(view, options);
    }

    /**
     * With inContext the header carries four buttons in the order Print, Search, Help, Home, and
     * each of the first three is preceded by a line separator. Otherwise it carries only Help and
     * Home, with no separators.
     */
    public String buildHeader(String cssFile, String title,
            String outputDir, boolean inContext) {
        if (inContext) {
            // The search page lives under the indexes path, with a file name derived from the
            // output directory by the property search index kind.
            String searchHtmlFile = HtmlPages.INDEXES_PATH + IndexFileKind.PROPERTY_SEARCH.fileNameFor(outputDir);
            String button = coloredCell("button", context.searchIcon, "Search");
            String anchor = htmlHelper.makeLink("button",
                    searchHtmlFile, "content", button, "Search");
            String succ1 = HtmlPages.LINE_SEPARATOR + anchor;
            
            String printoutHtmlFile = IndexFileKind.PRINTOUT.pathFor(outputDir);
            button = coloredCell("button", context.printIcon, "Print");
            // The printout opens in a new browser window ("_blank"), while the search page loads
            // into the "content" frame.
            anchor = htmlHelper.makeLink("button", printoutHtmlFile, "_blank",
                    button, "Print");
            String succ2 = HtmlPages.LINE_SEPARATOR + anchor;

            String succ3 = HtmlPages.LINE_SEPARATOR
                    + helpButton(HtmlPages.HELP_PATH);
            
            String succ4 = homeButton("");
            // Concatenation order, not construction order, sets the button order, so the printout
            // button comes before the search button.
            String succ = succ2 + succ1 + succ3 + succ4;
            return pageHeader(cssFile, title, succ);
        } else {
            String succ = helpButton(HtmlPages.HELP_PATH) + homeButton("");
            return pageHeader(cssFile, title, succ);
        }
    }

    /**
     * Return a leaf entry of the page
     * 
     * @param activation Activation type for this element
     * @param eme Model element referenced from the containing page
     * @param mc Metaclass for element to process
     * @param modelIndex Spine collecting meta-model elements
     * @param options Holding the options that were used to generate the HTML skeleton
     * @return Html page entry
     */
    String buildItemLink(String activation, EModelElement eme,
            Metaclass mc, ReportContext modelIndex,
            PublishOptions options) {
        String name = ModelElementHelper.getDisplayName(eme);
        String icon = buildItemIcon(activation, eme, mc);
        // Stays empty unless an error cell is chosen below; it is used only as a prefix of the
        // "Unknown Item" note.
        String style = "";
        // Check if in meta-model context and no guideline found
        if (mc == null) {
            // Check if the item contains problems
            if (options.showErrors) {
                java.util.Collection problems = ActivationManager.getInstance()
                        .getReferencingElements(eme);
                // Any referencing element returned by the activation manager counts as a problem
                // and selects the error icon.
                if (!problems.isEmpty()) {
                    style = coloredCell(null, context.errorIcon, "Error");
                }
            }
        }
        String link;
        // A null or empty display name falls back to the italic space label, so the link still has
        // visible text.
        if (name != null && !"".equals(name)) {
            // Unresolved proxies are wrapped in a div of class "unloaded" instead of being shown
            // as plain escaped text.
            if (eme != null && ModelElementAccess.isUnresolvedProxy(eme)) {
                link = htmlHelper.makeDiv("unloaded", HtmlUtils.escapeText(name));
            } else {
                link = HtmlUtils.escapeText(name);
            }
        } else {
            link = htmlHelper.makeItalic(ModelElementHelper.SPACE_LABEL);
        }
        String targetDoc = HtmlPublishHelper.getDocumentation(eme);
        String entryPath = HtmlPublishHelper.getHtmlFileName(eme);
        // The link opens the element page in the "content" frame and uses the element
        // documentation as its title. A trailing non-breaking space follows it.
        String entry = icon + htmlHelper.makeLink("item_link", entryPath, "content", link, targetDoc)
                + "&nbsp;";
        entry = htmlHelper.makeDiv("item", entry);
        // There are three outcomes. Without a metaclass, an error note is added only when
        // showErrors is on and the element is editable; otherwise nothing is added, not even a
        // separator. With perModelOutput, a guideline link is added in parentheses. In every other
        // case a span titled and labelled with itemNote is added.
        if (mc == null) {
            if (options.showErrors && ModelHelper.isEditable(eme)) {
                String note = style + "Unknown Item";
                entry = entry + htmlHelper.makeDiv("error", note)
                        + HtmlPages.LINE_SEPARATOR;
            }
        } else {
            if (options.perModelOutput) {
                entry = entry + "(" + guidelineLink(mc, modelIndex)
                        + ")" + HtmlPages.LINE_SEPARATOR;
            } else {
                String guideLink = htmlHelper.makeTitledSpan("guideline", null,
                        itemNote(mc), null,
                        itemNote(mc));
                entry = entry + "(" + guideLink + ")" + HtmlPages.LINE_SEPARATOR;
            }
        }
        return entry;
    }

    /**
     * Write the contents of the menu page
     *
     * @return Contents page
     */
    public String buildContentsPage() {
        HtmlBuffer html = new HtmlBuffer();

        String outDir = "";
        String succ = helpButton(HtmlPages.HELP_PATH) + homeButton(outDir);
        html.appendStringLine(pageHeader("menu.css", "Contents", succ));

        // The body holds only a prompt to pick a model, and the closing tags are appended here to
        // end the document that pageHeader starts.
        html.appendStringLine("<p class=\"empty\">Select a model &gt;&gt;</p>");

        html.appendStringLine("</body>");
        html.appendStringLine("</html>");
        return html.toString();
    }

    /**
     * Build an item type icon for an element
     *
     * @param activation Activation type for this element
     * @param eme Model element referenced from the containing page
     * @param mc Metaclass for element to process
     * @return Item icon
     */
    private String buildItemIcon(String activation, EModelElement eme,
            Metaclass mc) {
        // A null element still gets a cell, using the transparent icon with an empty title.
        if (eme == null) {
            return coloredCell("navIcon", context.transparentIcon, "");
        }
        ItemKind kind = ModelElementAccess.getItemKind(eme);
        String text;
        // The tooltip text is the item kind label alone, or the label with the metaclass name in
        // front. For example, metaclass "Requirement" and kind label "Class" give "Requirement
        // (Class)".
        if (mc == null) {
            text = kind.getLabel();
        } else {
            text = mc.getName() + " (" + kind.getLabel() + ")";
        }
        // The image source is the element's icon URL from the shared context, and the same text is
        // passed for both text arguments.
        String iconPath = context
                .elementIconUrl(eme);
        return htmlHelper.makeImageWithTitle(activation, iconPath, text, text);
    }

}
