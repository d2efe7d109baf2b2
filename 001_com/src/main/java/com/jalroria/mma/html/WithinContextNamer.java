/*
 * Renders items with a suffix that names their containing element. itemSuffix returns " within: "
 * followed by the parent's item HTML for features, connectors, behavior nodes and diagrams that
 * have a parent, and an empty string otherwise, so relations never get a suffix. The second
 * constructor builds the renderer from the context, UI context and options of an existing
 * renderer.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;

class WithinContextNamer extends HtmlItemRenderer {
    
	WithinContextNamer(PropertySearchWriter propertySearchWriter, ElementTracker elementTracker, ImageRegistry uiContext, ReportOptions options) {
        super(elementTracker, uiContext, options);
        owner = propertySearchWriter;
    }

    WithinContextNamer(PropertySearchWriter propertySearchWriter, HtmlItemRenderer reportItemRenderer) {
        super(reportItemRenderer.context, reportItemRenderer.getUiContext(), reportItemRenderer.options);
        owner = propertySearchWriter;
    }

    @Override
    protected String itemSuffix(EModelElement element) {
        ItemKindCategory category = ModelElementAccess.getItemKind(element).getCategory();
        EModelElement parent = ModelQueries.getParentElement(element);
        // For example, a feature whose parent is Order is suffixed with " within: " and the HTML
        // for Order, while an element with no parent gets an empty suffix.
        if(parent != null && !ItemKindCategory.RELATION.equals(category))
        {
            if(ItemKindCategory.FEATURE.equals(category))
                return new StringBuilder(" within: ").append(itemHtml(parent, true, false, false)).toString();
            if(ItemKindCategory.CONNECTOR.equals(category))
                return new StringBuilder(" within: ").append(itemHtml(parent, true, false, false)).toString();
            if(ItemKindCategory.BEHAVIOR_NODE.equals(category))
                return new StringBuilder(" within: ").append(itemHtml(parent, true, false, false)).toString();
            if(ItemKindCategory.DIAGRAM.equals(category))
                return new StringBuilder(" within: ").append(itemHtml(parent, true, false, false)).toString();
        }
        return "";
    }

    final PropertySearchWriter owner;
}
