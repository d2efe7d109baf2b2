/*
 * Produces the HTML for the guideline navigation menu: the page header with its buttons and the
 * links to folder, item and enumeration pages. Hrefs are built from the same HtmlUtil keys that
 * GuidelinesGenerator uses to name those files, and they open in the "content" frame. When an
 * OccurrenceIndex is present, item links carry a count that links to the occurrence page.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.html2.ExplorerHtml;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.html2.PageOptions;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

public class ItemLinkRenderer extends ExplorerHtml {
    private final OccurrenceIndex occurrenceIndex;
    private static final String umlClassCss = "umlMetaClass";
    
    public ItemLinkRenderer(ImageRegistry imageRegistry, OccurrenceIndex occurrenceIndex, PageOptions settings) {
        super(imageRegistry, settings);
        this.occurrenceIndex = occurrenceIndex;
    }

	public String renderHeader(String stylesName, String title, MarkKindRegistry model) {
		// Without an occurrence index the header has no buttons.
		if(occurrenceIndex == null) {
			return super.pageHeader(stylesName, title, "");
		}
		// The search page name comes from PageKind and the model's kind key, reached from the menu
		// through "../../content/".
		String metaclassSearchButton = new StringBuilder("../../content/").append(PageKind.METACLASS_SEARCH.getFileName(HtmlUtil.kindKey(model))).toString();
		String printoutButton = PageKind.PRINTOUT.getFileName(""); 
		// The print button opens the printout in a new window ("_blank"), and search opens in the
		// content frame.
		String printButton = htmlBuilder.anchorWithTitle("button", printoutButton, "_blank", buildImageTag("button", imageProvider.printIcon, 
				"Print"), "Print");
		String searchButton = htmlBuilder.anchorWithTitle("button", metaclassSearchButton, "content", buildImageTag("button", imageProvider.searchIcon,
				"Search"), "Search");
		return super.pageHeader(stylesName, title, new StringBuilder(String.valueOf(HtmlUtil.newline)).append(printButton).append(HtmlUtil.newline)
				.append(searchButton).append(HtmlUtil.newline).append(helpButton("../../")).append(homeButton("../../content/")).toString());
	}

	/**
	 * Gives the item-page link, then "&nbsp;(kind label)", then the occurrence count link when
	 * there is one.
	 */
	public String renderItemLink(MetaClass item, boolean hasFooter) {
		// The href is the item key plus ".html" with no folder, because the menu and the item
		// pages are both in the content folder.
		return new StringBuilder(String.valueOf(htmlBuilder.anchorWithTitle("guideline_link", 
				new StringBuilder(String.valueOf(HtmlUtil.modelItemKey(item))).append(".html").toString(), "content", 
				new StringBuilder(String.valueOf(getItemImageTag(item))).append(HtmlUtils.escapeText(item.getName())).toString(), navIconFor(item)))).append("&nbsp;")
				.append(htmlBuilder.span(umlClassCss, new StringBuilder("(").append(item.getItemKind().getLabel()).append(")").toString()))
				.append(renderInstanceCount(item))
				.append(HtmlUtil.newline)
				.toString();
	}

    public String renderPackageLink(MetaPackage pkg) {
        // kindKey matches the file name that writeFolderPage gives each folder page.
        return new StringBuilder(String.valueOf(htmlBuilder.anchorWithTitle("guideline_link",
                new StringBuilder(String.valueOf(HtmlUtil.kindKey(pkg))).append(".html").toString(), "content",
                HtmlUtils.escapeText(pkg.getName()), navIconFor(pkg)))).append(HtmlUtil.newline).toString();
    }

    String renderEnumLink(GroupItem enumItem) {
		// dataKey matches the file name that writeEnumPage uses for each group item.
		return htmlBuilder.anchorWithTitle("guideline_link", 
				new StringBuilder(String.valueOf(HtmlUtil.dataKey(enumItem))).append(".html").toString(), "content", 
						HtmlUtils.escapeText(enumItem.getName()), navIconFor((NamedElement2) enumItem));
	}

	/**
	 * Gives an empty string unless an index exists, the count is above zero and a page is known.
	 * For example, a count of 3 gives the link text "3" with the title "Show all 3 occurrences",
	 * pointing at "../../content/" plus the page.
	 */
	private String renderInstanceCount(MetaClass item) {
		String occurrenceLink = "";
		if (occurrenceIndex != null) {
			int count = occurrenceIndex.countOccurrences(item);
			if (count > 0) {
				String occurrencePage = occurrenceIndex.getOccurrencePage(item);
				if (occurrencePage != null) {
					String hint = new StringBuilder("Show all ").append(Integer.toString(count)).append(" occurrences").toString();
					occurrenceLink = new StringBuilder("&nbsp;")
						.append(htmlBuilder.anchorWithTitle("instances", 
								new StringBuilder("../../content").append(HtmlUtils.slash).append(occurrencePage).toString(), 
								"content", Integer.toString(count), hint))
					.toString();
				}
			}
		}
		return occurrenceLink;
	}

    @Override
    public String getItemImageTag(MetaClass item) {
        if (item == null) return "";		
        // Meta-classes of kind ITEM get no icon, nor do null items or a renderer without an image
        // provider.
        if (ItemKind.ITEM.equals(item.getItemKind())) {
            return "";
        }
		if (imageProvider == null) return "";

		String name = HtmlUtils.escapeText(item.getName());
		String href = imageProvider.getImageLocation(item);
		// The icon's alt text and title are both the escaped class name.
		return htmlBuilder.imageWithTitle("leaf", href, name, name);
	}
}
