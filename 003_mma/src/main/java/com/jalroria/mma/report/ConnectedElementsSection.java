/*
 * Builds the Connected Elements report section for one model element. It reads the element's
 * source and target marks and, for each end found, appends a heading named after the element's
 * kind followed by that end's inherited documentation.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import org.eclipse.emf.ecore.EModelElement;

/**
 * &lt;ConnectedElements&gt; section, i.e. source and target of the
 * element that is being described.
 */
class ConnectedElementsSection extends ElementPage {

    ConnectedElementsSection(ItemHtmlRenderer renderer, PageContext o, EModelElement e) {
        super(renderer, "Connected Elements", o);
        // The kind is read once and used for three things: deciding whether to skip the element,
        // choosing the source and target heading names, and detecting the relation category.
        final ItemKind kind = ModelElementAccess.getItemKind(e);
        if (UmlItemKinds.ATTRIBUTE.equals(kind) || UmlItemKinds.PORT.equals(kind)) {
            // nothing is listed for attributes and ports
        } else {
            // Source and target sit in separate try blocks, so an exception while reading or
            // rendering the source only drops the source part and the target is still tried.
            try {
                final EModelElement source = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.sourceRelation);
                if (source != null) {
                    out.appendStringLine(h.renderPlainSection(UmlItemKinds.getSourceName((kind))));
                    out.appendStringLine(h.inheritedDocumentation(null, source, true));
                    markHasContent();
                } else if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
                    // A relation without a source still gets its heading, followed by the no-item
                    // text, so the missing end shows in the report; other kinds without a source
                    // write nothing here.
                    out.appendStringLine(h.renderPlainSection(UmlItemKinds.getSourceName((kind))));
                    out.appendStringLine(h.noItemText());
                    markHasContent();
                }
            } catch (Exception ex) {/* source not listed */}
            try {
                // The target lookup works the same way as the source lookup: a found element is
                // documented, and a relation without a target gets the no-item text.
                final EModelElement target = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.targetRelation);
                if (target != null) {
                    out.appendStringLine(h.renderPlainSection(UmlItemKinds.getTargetName((kind))));
                    out.appendStringLine(h.inheritedDocumentation(null, target, true));
                    markHasContent();
                } else if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
                    out.appendStringLine(h.renderPlainSection(UmlItemKinds.getTargetName((kind))));
                    out.appendStringLine(h.noItemText());
                    markHasContent();
                }
            } catch (Exception ex) {/* target not listed */}
        }
    }
}
