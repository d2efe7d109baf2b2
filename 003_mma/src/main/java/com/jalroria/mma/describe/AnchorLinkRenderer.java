/*
 * Renders links and headings for the single printout page, where each element is reached through
 * an in-page anchor ("#" plus its model key) rather than its own file. Headings and links take
 * their id from the same anchorId call, so every link matches a heading written on the same page.
 * Private metaclasses are shown as italic text without a link. The header block is passed through
 * unchanged, and occurrence links are left out.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.ui.common.IconCache;

class AnchorLinkRenderer extends GuidelineLinkRenderer {

    AnchorLinkRenderer(IconCache options, OccurrenceProvider occurrenceProvider) {
        super(options, occurrenceProvider);
    }

    @Override
    public String getClassifierName(Metaclass item) {
        // A null metaclass yields the text "unknown" instead of failing.
        if (item == null) {
            return "unknown";
        }

        String name = HtmlUtils.escapeText(item.getName());
        // The printout writes no heading for private metaclasses, so no anchor target would exist
        // for them.
        if (item.isPrivate()) {
            return spacerFor(item) + htmlHelper.makeItalic(name);
        }

        // The fragment id must equal the id that elementHeader gives the heading for the link to
        // jump there.
        return htmlHelper.makeLink("guideline_link", "#".concat(anchorId(item)),
                null, spacerFor(item) + name, "");
    }

    @Override
    public String enumerationLabel(MemberGroup group) {
        String name = HtmlUtils.escapeText(group.getName());
        return htmlHelper.makeLink("guideline_link", "#".concat(anchorId(group)), null, name, name);
    }

    @Override
    public String headerBlock(String content) {
        return content;
    }

    @Override
    String elementHeader(Metaclass metaclass) {
        return htmlHelper.makeHeadingWithId(1, null,
                anchorId(metaclass), kindPrefix(metaclass) + metaClassSuffix(metaclass));
    }

    @Override
    String enumerationBlock(MemberGroup group) {
        String name = HtmlUtils.escapeText(group.getName());
        // The headerBlock override here returns its argument unchanged, so only the heading is
        // emitted.
        return headerBlock(htmlHelper.makeHeadingWithId(1, null,
                anchorId(group), "Enumeration: &nbsp;" + name));
    }

    @Override
    protected String occurrencesLink(Metaclass item) {
        // The printout page shows no occurrence links.
        return "";
    }

    /**
     * Shared by links and headings so both sides always produce the same id for a node.
     */
    private String anchorId(ModelNode node) {
        return HtmlPages.modelKey(node);
    }
}
