/*
 * Builds the "Referred Items" section from the elements ModelElementAccess reports as diagram node
 * elements of the given element, leaving out diagrams and rendering each through the owner's
 * itemHtml.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ReferredItemsSection extends Section {

	ReferredItemsSection(HtmlItemRenderer owner, ReportOptions context, EModelElement element) {
		super(owner, context, "Referred Items");

		Set referredSet = ModelElementAccess.getDiagramNodeElements(element);
		if (referredSet.size() == 0) {
			markEmpty();
			return;
		}

		// Works on a copy so entries can be removed while the original is iterated; when only
		// diagrams were referred to, the section is marked empty as for none.
		Set filteredReferrings = new HashSet();
		filteredReferrings.addAll(referredSet);
		for (Iterator it = referredSet.iterator(); it.hasNext();) {
			EModelElement reffered = (EModelElement) it.next();
			ItemKind kind = ModelElementAccess.getItemKind(reffered);
			if (ItemKindCategory.DIAGRAM == kind.getCategory()) {
				filteredReferrings.remove(reffered);
			}
		}

		if (!filteredReferrings.isEmpty()) {
			for (Iterator it = filteredReferrings.iterator(); it.hasNext();) {
				EModelElement rfd = (EModelElement) it.next();
				html.appendStringLine(owner.itemHtml(rfd, true, true, false));
			}
		} else {
			markEmpty();
		}
	}

}
