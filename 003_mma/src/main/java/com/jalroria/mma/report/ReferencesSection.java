/*
 * Builds the References section for a model element. It gathers the mark kinds of the reference
 * properties of the element's metaclass, skipping relation and relation-end kinds. For each kind
 * that has values on the element, it writes a heading with the kind's label and the referenced
 * elements grouped by kind.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkReferenceKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Reference section, i.e. for each property (mark) of the description,
 * the model elements pointed at by that property.
 */
class ReferencesSection extends ElementPage {

    ReferencesSection(ItemHtmlRenderer renderer, PageContext o, EModelElement e) {
        super(renderer, "References", o);
        final Metaclass meta = ActivationManager.getInstance().getKind(e);
        // When the element has no metaclass, the loop is skipped and no content is marked.
        if (meta != null) {
            final Set props = meta.getReferenceSet();
            // Collecting into a set keeps one entry per mark kind even when several properties
            // share it, so each heading appears once; heading order follows the set's iteration
            // order, not property order.
            final Set kinds = new HashSet();
            for (Iterator it = props.iterator(); it.hasNext();) {
                PropertyDefinition prop = (PropertyDefinition)it.next();
                MarkKind kind = prop.getMarkKind();
                // Kinds whose reference kind is RELATION or RELATION_END are not listed in this
                // section.
                if (MarkReferenceKind.RELATION.equals(kind.getReferenceKind())
                        || MarkReferenceKind.RELATION_END.equals(kind.getReferenceKind())) {
                    continue;
                }
                kinds.add(kind);
            }
            for (Iterator it = kinds.iterator(); it.hasNext();) {
                final MarkKind kind = (MarkKind)it.next();
                // The mark value is turned into a list; a kind whose list is empty produces no
                // heading.
                final List refs = ModelElementHelper.toList(ModelElementAccess.getMarkValue(e, kind));
                if (!refs.isEmpty()) {
                    out.appendStringLine(h.renderPlainSection(kind.getLabel()));
                    super.writeKindGroups(e, refs, kind.getLabel());
                    markHasContent();
                }
            }
        }
    }
}
