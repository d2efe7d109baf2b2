/*
 * Lists the given holders grouped by kind under 'Search result'; the constructor writes the
 * groups, so the section is ready to render as soon as it is built.
 */
package com.jalroria.mma.report;

import java.util.Collection;

class HolderResultPage extends ElementItemsSection
{
    final PropertyIndexWriter owner;

    HolderResultPage(PropertyIndexWriter propertyIndexWriter, ItemHtmlRenderer itemHTMLRenderer, PageContext pageContext, Collection holders)
    {
        super(itemHTMLRenderer, "", pageContext);
        owner = propertyIndexWriter;
        super.writeKindGroups(null, holders, "Search result");
    }

}
