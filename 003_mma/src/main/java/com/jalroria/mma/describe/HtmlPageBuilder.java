/*
 * Builds the HTML for the navigation menu frame: a page header, and links to folder, item and
 * enumeration pages that open in the "content" frame. Item links also carry the item's kind label,
 * an icon for non-plain kinds, and a link to its occurrence count. When occurrencesIndex is null,
 * the header has no Print, Search, help or home buttons and items show no counts.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.html.ExplorerPageRenderer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.html.PublishOptions;
import com.jalroria.mma.ui.common.IconCache;

class HtmlPageBuilder extends ExplorerPageRenderer {

    private final OccurrenceProvider occurrencesIndex;
    private final static String UML_META_CLASS_CSS = "umlMetaClass";

    HtmlPageBuilder(IconCache iconCache, OccurrenceProvider occurrencesIndex, PublishOptions options) {
        super(iconCache, options);
        this.occurrencesIndex = occurrencesIndex;
    }

    /**
     * Without an occurrence index this returns the bare inherited header.
     */
    String buildPage(String pageName, String title, MetaModel model) {
        if (occurrencesIndex == null) {
            return super.pageHeader(pageName, title, "");
        }

        // With an occurrence index the guidelines stand in a folder of the documentation, whose
        // indexes folder holds the search page, as it holds the occurrence pages.
        String index = HtmlPages.INDEXES_RELATIVE_PATH.concat(IndexFileKind.METACLASS_SEARCH.fileNameFor(HtmlPages.modelKey(model)));
        String ref = IndexFileKind.PRINTOUT.pathFor("");
        // The Print button opens the printout in a new window; Search opens in the content frame.
        String printout = htmlHelper.makeLink("button", ref, "_blank",
                coloredCell("button", context.printIcon, "Print"), "Print");

        String search = htmlHelper.makeLink("button", index, "content",
                coloredCell("button", context.searchIcon,"Search"), "Search");
        
        return super.pageHeader(pageName, title, HtmlPages.LINE_SEPARATOR
                + printout + HtmlPages.LINE_SEPARATOR
                + search + HtmlPages.LINE_SEPARATOR 
                + helpButton(HtmlPages.HELP_RELATIVE_PATH)
                     + homeButton(HtmlPages.CONTENT_RELATIVE_PATH)
        );
    }

    /**
     * The visible text is the kind icon plus the escaped name, and the title comes from
     * getClassifierName. The file name uses metaclassKey, matching the item page's file.
     */
    String itemLink(Metaclass metaclass, boolean showHeader) {
        String link = htmlHelper.makeLink("guideline_link", HtmlPages.metaclassKey(metaclass).concat(".html"),
                "content", spacerFor(metaclass) + HtmlUtils.escapeText(metaclass.getName()),
                getClassifierName(metaclass));

        return link + "&nbsp;" + htmlHelper.makeSpan(UML_META_CLASS_CSS, "(" + metaclass.getItemKind().getLabel() + ")")
                + occurrenceLink(metaclass) + LINE_SEPARATOR;
    }

    String folderLink(MetaPackage folder) {
        String link = htmlHelper.makeLink("guideline_link", HtmlPages.nodeId(folder).concat(".html"),
                "content", HtmlUtils.escapeText(folder.getName()), folder.getName());
        return link + LINE_SEPARATOR;
    }

    String enumLink(MemberGroup group) {
        return htmlHelper.makeLink("guideline_link", HtmlPages.dataElementId(group).concat(".html"),
                "content", HtmlUtils.escapeText(group.getName()), enumerationLabel(group));
    }

    private String occurrenceLink(Metaclass item) {
        String link = "";
        int total;
        // The count is fetched once; a link appears only when the count is above zero and a URL
        // exists. Example: a count of 3 gives a link "3" titled "Show all 3 occurrences".
        if (occurrencesIndex != null && (total = occurrencesIndex.occurrenceCount(item)) > 0) {
            String indexRef = occurrencesIndex.occurrenceUrl(item);
            if (indexRef != null) {
                String count = Integer.toString(total);
                link = "&nbsp;"
                        + htmlHelper.makeLink("instances",
                            HtmlPages.INDEXES_RELATIVE_PATH.concat(indexRef),
                            "content", count, "Show all " + count + " occurrences");
            }
        }

        return link;
    }

    @Override
    public String spacerFor(Metaclass item) {
        if (item == null) {
            return "";
        }

        if (ItemKind.ITEM.equals(item.getItemKind())) {
            return "";
        }

        if (context == null) {
            return "";
        }

        String title = HtmlUtils.escapeText(item.getName());
        String image = context.iconUrlFor(item);
        return htmlHelper.makeImageWithTitle("leaf", image, title, title);
    }
}
