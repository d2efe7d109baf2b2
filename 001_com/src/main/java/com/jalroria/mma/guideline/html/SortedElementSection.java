package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.SortedSet;

/**
 * The section body is a list of the given elements; an empty set leaves the body empty.
 */
public class SortedElementSection extends ReportSection {

	SortedElementSection(GuidelineHtmlWriter htmlWriter, MetaClass contextElement, String title, SortedSet set) {
		super(htmlWriter, contextElement, title);

		// Do not insert list if all elements are excluded.
		if (set.isEmpty()) {
			return;
		}

		this.body.appendStringLine(htmlWriter.variantList(set, true));
	}
}
