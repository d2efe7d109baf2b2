/*
 * Builds the "Properties" section for one presented element. If no metaclass is found for the
 * element, it writes a notice: one wording for an unresolved proxy, another otherwise. The notice
 * appears only when nothing references the element. With a metaclass, includeLinks selects
 * category-grouped rows; otherwise a flat row list is written. Both paths start from
 * MarkListFilter, skip RELATION and RELATION_END marks, and call markHasContent once per row
 * written.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkReferenceKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

class PropertiesSection extends Section {
	
	PropertiesSection(ItemHtmlRenderer renderer, PublishOptions options, EModelElement presented) {
		super(renderer, options, "Properties");
		Metaclass metaclass = ActivationManager.getInstance().getKind(presented);
		if (metaclass == null) {
			// A referenced element without a metaclass gets no notice, and the section stays
			// without content.
			if (ActivationManager.getInstance().getReferencingElements(presented).isEmpty()) {
				ItemKind defaultKind = ModelElementAccess.getItemKind(presented);
				// The kind label is HTML-escaped, and "item" is used when the element has no item
				// kind.
				String kind = defaultKind != null ? HtmlUtils.escapeText(defaultKind.getLabel()) : "item";
				if (ModelElementAccess.isUnresolvedProxy(presented)) {
					out.appendStringLine("<div class=\"inactivated\">This " + kind + " was not loaded when published.</div>");
				} else {
					out.appendStringLine("<div class=\"inactivated\">This " + kind + " was not part of any activation when published.</div>");
				}
			}
		} else {
			if (options.includeLinks) {
				writeCategorizedMarks(metaclass, presented);
			} else {
				writeMarkRows(metaclass, presented);
			}
		}
	}

	private void writeMarkRows(Metaclass metaclass, EModelElement presented) {
		MarkReportSource list = new MarkListFilter(this, metaclass);
		// The block is still written if every mark is skipped, but markHasContent is then never
		// called.
		if (!list.getItems().isEmpty()) {
			HtmlBuffer base = new HtmlBuffer();
			Iterator iterator = list.getItems().iterator();
			while (iterator.hasNext()) {
				MarkKind element = (MarkKind)iterator.next();
				MarkReferenceKind r = element.getReferenceKind();
				if (MarkReferenceKind.RELATION.equals(r) 
					|| MarkReferenceKind.RELATION_END.equals(r)) {
					continue;
				}
				// Marks that the metaclass has no property definition for produce no row.
				PropertyDefinition lappuStr = metaclass.getPropertyByKind(element);
				if (lappuStr == null) {
					continue;
				}
				base.appendStringLine(h.renderPropertyRow(lappuStr, presented) + HtmlPages.LINE_SEPARATOR);
				markHasContent();
			}
			out.appendStringLine(h.renderPropertiesBlock(base.toString()));
		}
	}

	private void writeCategorizedMarks(Metaclass metaclass, EModelElement presented) {
		Map groups = groupMarksByCategory(metaclass);
		// Categories are sorted alphabetically, then "UML standard" is moved to the front. For
		// example, [Custom, UML standard, Zeta] becomes [UML standard, Custom, Zeta].
		List categories = new ArrayList(groups.keySet());
		Collections.sort(categories);
		// Place standard first
		if (categories.remove("UML standard")) {
			categories.add(0, "UML standard");
		}
		if (!groups.isEmpty()) {
			String base = "";
			Iterator iterator = categories.iterator();
			while (iterator.hasNext()) {
				String auxiliary = (String)iterator.next();
				base += h.renderCategoryRow(auxiliary);
				base += HtmlPages.LINE_SEPARATOR;
				List marks = (List)groups.get(auxiliary);
				// The list held in the map is sorted in place by case-insensitive label.
				Collections.sort(marks, new LabelComparator(this));
				Iterator inner = marks.iterator();
				while (inner.hasNext()) {
					PropertyDefinition cell = (PropertyDefinition)inner.next();
					MarkReferenceKind r = cell.getMarkKind().getReferenceKind();
					// MarkListFilter has already removed RELATION marks, so this check mainly
					// drops RELATION_END marks.
					if (MarkReferenceKind.RELATION.equals(r) 
						|| MarkReferenceKind.RELATION_END.equals(r)) {
						continue;
					}
					base += h.renderPropertyRow(cell, presented);
					base += HtmlPages.LINE_SEPARATOR;
					markHasContent();
				}
			}
			out.appendStringLine(h.renderPropertiesBlock(base.toString()));
		}
	}
	
	/**
	 * Maps each mark kind's category to the property definitions in it. Only marks that pass
	 * MarkListFilter and have a definition on the metaclass are included, in the filter's order.
	 */
	private Map groupMarksByCategory(Metaclass metaclass) {
		Map groups = new HashMap();
		MarkListFilter marks = new MarkListFilter(this, metaclass);
		Iterator iterator = marks.getItems().iterator();
		while (iterator.hasNext()) {
			MarkKind element = (MarkKind)iterator.next();
			PropertyDefinition cell = metaclass.getPropertyByKind(element);
			if (cell != null) {
				String context = element.getCategory();
				List inner = (List)groups.get(context);
				if (inner == null) {
					inner = new ArrayList();
					groups.put(context, inner);
				}
				inner.add(cell);
			}
		}
		return groups;
	}

}
