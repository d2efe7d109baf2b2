/*
 * Section with an empty label that lists a given collection of elements by kind. It is built
 * entirely during construction by passing "Search result" to writeKindGroups.
 */
package com.jalroria.mma.report;

import java.util.Collection;

class SearchResultPage extends ElementItemsSection {
	final OccurrenceIndex owner;

	SearchResultPage(OccurrenceIndex owner, InlineDocRenderer r, PageContext fileContext, Collection elements) {
		super(r, "", fileContext);

		this.owner = owner;

		super.writeKindGroups(null, elements, "Search result");
	}

}
