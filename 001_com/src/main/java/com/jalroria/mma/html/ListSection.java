/*
 * Base for report sections whose element lists keep only the items the inherited tracker reports
 * as visible.
 */
package com.jalroria.mma.html;

import java.util.Collection;
import java.util.List;

abstract class ListSection extends ElementTableSection {

	ListSection(HtmlItemRenderer owner, String header, ReportContext context) {
		super(owner, header, context);
	}

	@Override
	protected List toList(Collection items) {
		return ElementGroups.visibleItems(tracker, items);
	}

}
