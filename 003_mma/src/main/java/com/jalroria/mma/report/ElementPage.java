/*
 * Section base whose item list keeps only the elements that the inherited selector marks as
 * visible, via ElementUtils.filterVisible.
 */
package com.jalroria.mma.report;

import java.util.Collection;
import java.util.List;

abstract class ElementPage extends ElementItemsSection {

	ElementPage(ItemHtmlRenderer r, String label, PageContext fileContext) {
		super(r, label, fileContext);
	}

	@Override
	protected List toList(Collection all) {
		return ElementUtils.filterVisible(selector, all);
	}
}
