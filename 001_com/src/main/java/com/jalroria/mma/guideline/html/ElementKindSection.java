/*
 * Builds a report section naming the concrete element kinds that a set of meta-classes may be.
 * Each class and its non-external ancestors go into one sorted set, which
 * ReportUtils.namesOfConcrete reduces to concrete kinds. One kind gives a label and, for built-in
 * use, its documentation. Several kinds give a list, and none marks the section empty.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ElementKindSection extends ReportSection {

	ElementKindSection(GuidelineHtmlWriter htmlWriter, MetaClass contextElement, String title, Set set, boolean isBuiltIn) {
		super(htmlWriter, contextElement, title);
		// A TreeSet drops ancestors shared by several members, so each kind is listed once and in
		// order.
		SortedSet kinds = new TreeSet();

		// Collect the non-external ancestors of every element.
		Iterator it = set.iterator();
		while(it.hasNext()) {
			MetaClass metaClass = (MetaClass)it.next();
			Iterator ancestors = metaClass.getAncestorsAndSelf().iterator();
			while(ancestors.hasNext()) {
				MetaClass metaClass2 = (MetaClass)ancestors.next();
				if (!metaClass2.isExternal()) kinds.add(metaClass2);
			}
		}
		SortedSet concreteKinds = ReportUtils.namesOfConcrete(kinds);
		// With exactly one kind the section names it directly instead of giving a one-entry list.
		if (concreteKinds.size() == 1) {
			MetaClass c = (MetaClass) concreteKinds.iterator().next();
			this.body.appendStringLine(htmlWriter.paragraph(htmlWriter.classifierLabel(c)));
			String doc = isBuiltIn ? htmlWriter.documentationOf(c) : "";
			this.body.appendStringLine(doc);
		} else if (concreteKinds.size() > 1){
			this.body.appendStringLine(htmlWriter.paragraph("An element of one of the following kinds:"));
			this.body.appendStringLine(htmlWriter.variantList(concreteKinds, isBuiltIn));
		} else {
			// No concrete kinds: the section is marked empty rather than given a body.
			this.markEmpty();
		}
	}
}
