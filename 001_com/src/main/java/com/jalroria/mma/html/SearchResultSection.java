/*
 * Report section that renders a collection of elements as groups under the heading Search result,
 * with an empty section header.
 */
package com.jalroria.mma.html;

import java.util.Collection;

class SearchResultSection extends ElementTableSection {

	final OccurrenceLinks owner3;
	SearchResultSection(OccurrenceLinks owner
			, HtmlItemRenderer owner2, ReportContext context, Collection elements) {
		super(owner2, "", context);
		this.owner3 = owner;
		super.renderGroups(null, elements, "Search result");
	}

}
