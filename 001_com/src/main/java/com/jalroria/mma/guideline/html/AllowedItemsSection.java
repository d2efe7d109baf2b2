/*
 * Describes in one paragraph, plus a variant list when several types qualify, which metaclasses a
 * property may point to, based on the rule keyword of that property. All output is built in the
 * constructor into the inherited body. When the property is null or its type element is not a
 * MetaClass, the body stays empty and render returns an empty string.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;

import java.util.SortedSet;

/**
 * Summarizes which items and types are allowed or forbidden.
 */
public class AllowedItemsSection extends ReportSection {

	AllowedItemsSection(GuidelineHtmlWriter formatter, MetaClass itemKind, String label, MetaProperty property) {
		super(formatter, itemKind, label);
		NamedType typeElement = null;
		if (property != null)
			typeElement = property.getTypeElement();

		if (typeElement instanceof MetaClass) {
			// The candidates are the public concrete metaclasses of the type and its ancestors.
			// Abstract ones are skipped, and the result is sorted.
			SortedSet types = ReportUtils.namesOfConcrete(((MetaClass) typeElement).getAncestorsAndSelf());
			String strategy = "";
			ReservedKeyword keyword = ReservedKeyword.findKeyword(property.getRule());
			// OTHER and ANY only set a prefix and fall through to the listing. NONE and an empty
			// candidate set return early with a single paragraph. With OTHER or ANY, an empty set
			// is not caught here and reaches the multi-item branch.
			if (ReservedKeyword.OTHER.equals(keyword)) {
				strategy = "Any item besides ";
			} else if (ReservedKeyword.ANY.equals(keyword)) {
				strategy = "Any item, for example ";
			} else if (ReservedKeyword.NONE.equals(keyword)) {
				body.appendStringLine(formatter.paragraph("No items at all"));
				return;
			} else if (types.size() == 0) {
				body.appendStringLine(formatter.paragraph("No valid " + label));
				return;
			}
			if (types.size() == 1) {
				body.appendStringLine(formatter.paragraph(strategy + formatter.classifierLabel((MetaClass) types.iterator().next())));
			} else {
				// Used only when there is no keyword and more than one candidate, giving "An item
				// of one of the following metaclasses:".
				if ("".equals(strategy)) {
					strategy = "An item of ";
				}
				body.appendStringLine(formatter.paragraph(strategy + "one of the following metaclasses:"));
				body.appendStringLine(formatter.variantList(types, false));
			}
		}
	}
}
