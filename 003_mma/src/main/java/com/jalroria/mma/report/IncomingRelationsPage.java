/*
 * Relation-table section labelled "Incoming Relations". Its tables are written during construction
 * from every incoming relation of the element that ModelReferenceFilter.allRelations reports.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import org.eclipse.emf.ecore.EModelElement;

class IncomingRelationsPage extends RelationTableSection {

	IncomingRelationsPage(ItemHtmlRenderer r, PublishOptions visualisation, CachingItemPageFactory factory, EModelElement element) {
		super(r, visualisation, factory, "Incoming Relations", false, "in_");

		writeRelationTables(element, ModelReferenceFilter.allRelations.getIncoming(element));
	}
}
