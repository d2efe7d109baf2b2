package com.jalroria.mma.html;

import java.util.Collection;

/**
 * Section that lists the elements found by a property search.
 */
class ValueHolderRenderer extends ElementTableSection
{
	final PropertySearchWriter writer;

	ValueHolderRenderer(final PropertySearchWriter writer, final HtmlItemRenderer renderer, 
			final ReportContext context, final Collection fields) {

		super(renderer, "", context);
		this.writer = writer;

		// A null owner is passed because search results are grouped without an owning element.
		super.renderGroups(null, fields, "Search result");

	}


}
