/*
 * Lists an item's nested elements in an "Elements" section, grouped under the label "Nested". Each
 * group header is a mark table over the group's items sorted by ModelLabels.sortedCopy, and each
 * item is rendered as its inherited documentation.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class NestedElementsSection extends ListSection {
    NestedElementsSection(HtmlItemRenderer renderer, ReportContext context,
                          final EModelElement item, final List markedElements) {
        super(renderer, "Elements", context);
        super.renderGroups(item, markedElements, "Nested");
    }

    @Override
    protected String renderItem(EModelElement owner, EModelElement item) {
        // The parameter named owner shadows the inherited field, so this.owner is needed to reach
        // the renderer object.
        return this.owner.inheritedDocumentation(owner, item, false);
    }

    @Override
    protected void renderGroupHeader(MetaClass metaclass, EModelElement owner, Collection items) {
        final MarkedItemList list = editor.getMarkList(metaclass, context.showTitles);

        List target = ModelLabels.sortedCopy(items);
        html.appendStringLine(this.owner.markTableHtml(list, owner, target, true));
    }

}
