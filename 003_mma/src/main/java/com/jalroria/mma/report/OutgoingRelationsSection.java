/*
 * Writes the "Outgoing Relations" section by passing all outgoing relations of the topic element
 * to the inherited relation-table writer, with the flag set to true and "out_" as the id prefix.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import org.eclipse.emf.ecore.EModelElement;

class OutgoingRelationsSection extends RelationTableSection {

    OutgoingRelationsSection(ItemHtmlRenderer renderer, PublishOptions options,
        CachingItemPageFactory itemPageFactory, EModelElement topic) {
        super(renderer, options, itemPageFactory, "Outgoing Relations", true, "out_");
        // The tables are written during construction, right after the base section is set up.
        writeRelationTables(topic, ModelReferenceFilter.allRelations.getOutgoing(topic));
    }
}
