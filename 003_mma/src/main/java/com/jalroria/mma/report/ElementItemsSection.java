/*
 * Renders a collection of model elements as HTML, grouped by metaclass. writeKindGroups asks an
 * ElementGrouper for the metaclasses present and sorts them with CategoryComparator. For each
 * group it writes a header, a property table built from the cached item page, and a sorted item
 * list, with ids derived from the profile hash so each table div pairs with its list div. Elements
 * grouped under PredefinedItem.UNKNOWN come last and are listed only when the model index marks
 * them relevant. Flow items are described with their ends relative to the context element; other
 * items use their inline documentation.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.CategoryComparator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.html.HtmlBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

abstract class ElementItemsSection extends Section {
	
	/**
	 * Source of the cached mark collections that define each metaclass table's columns.
	 */
	protected final CachingItemPageFactory builder;
	/**
	 * Model index used only to filter the unknown-metaclass elements.
	 */
	protected final ReportContext selector;
	
	ElementItemsSection(ItemHtmlRenderer renderer, String label, PageContext context) {
		super(renderer, context.getOptions(), label);
		builder = context.getReferenceCache();
		selector = context.getModelIndex();
	}

	/** Writes the given items grouped by metaclass, each group as a table and as a list. */
	protected void writeKindGroups(EModelElement context, Collection/*<EModelElement>*/ items, String profile) {
		if (items.isEmpty()) {
			return;
		}
		ElementGrouper grouper = new ElementGrouper(items);
		// Java's remainder keeps the sign, so the minus is stripped, leaving 0 to 4095. For
		// example, a hash of -5000 gives -904, which becomes "904".
		String hashCode = Integer.toString(profile.hashCode() % 4096).replace("-", "");
		int index = 0;
		List centreCategory;
		{
			// Copied into a list so the owners can be sorted by category before any group is
			// written.
			List owner = new ArrayList(grouper.collectOwners());
			Collections.sort(owner, new CategoryComparator());
			centreCategory = owner;
		}
		for (Iterator iterator = centreCategory.iterator(); iterator.hasNext();) {
			Metaclass metaclass = (Metaclass)iterator.next();
			Set set = grouper.elementsOf(metaclass);
			// Unknown elements are skipped here because they get their own filtered list after the
			// loop.
			if (metaclass == PredefinedItem.UNKNOWN || set.isEmpty()) {
				continue;
			}
			// Index 0 with prefix "904" gives "9040", used in both "table9040" and "list9040".
			String id = hashCode + Integer.toString(index ++);
			// table header
			out.appendStringLine(h.renderTypedItems(metaclass, id));
			// table
			out.appendStringLine("<div class=\"table-closed\" id=\"table" + id + "\">");
			writeKindTable(metaclass, context, set);
			out.appendStringLine("</div>");
			// list of items
			out.appendStringLine("<div class=\"list-opened\" id=\"list" + id + "\">");
			writeItemList(context, set, false);
			out.appendStringLine("</div>");

			out.appendStringLine("<p></p>");
			markHasContent();
		}

		{
			// The null check covers the grouper having no set for UNKNOWN.
			Set/*<EModelElement>*/ set = grouper.elementsOf(PredefinedItem.UNKNOWN);
			if (set != null) {
				Set relevant = new HashSet();
				for (Iterator iter = set.iterator(); iter.hasNext();) {
					EModelElement element = (EModelElement)iter.next();
					if (selector.isRelevant(element)) {
						relevant.add(element);
					}
				}
				if (!relevant.isEmpty()) {
					out.appendStringLine(h.renderUnknown(true, "elements"));
					// The true flag is passed for unknown elements only.
					writeItemList(context, relevant, true);
					markHasContent();
				}
			}
		}
	}
	
	/**
	 * writeItemList obtains its list through this method and then sorts that list. The fresh copy
	 * keeps the sort from touching the caller's collection.
	 */
	protected List toList(Collection items) {
		return new ArrayList(items);
	}
	
	/**
	 * Columns come from the builder's mark collection for the metaclass, honouring the
	 * includeDiagrams option. Rows are the items sorted by name.
	 */
	protected void writeKindTable(Metaclass metaclass, EModelElement context, Collection items) {
		MarkCollection collection = builder.itemPageFor(metaclass, o.includeDiagrams);
		out.appendStringLine(h.renderMarkTable(collection, null, ModelElementHelper.sortedByName(items), true));
	}

	/**
	 * Items are ordered by kind. Those in the BEHAVIOR_FLOW category go through describeRelation
	 * and the rest through describeItem. Nothing is written for an empty collection or empty
	 * output.
	 */
	private void writeItemList(EModelElement context, Collection items, boolean unknown) {
		List list = toList(items);
		if (list.size() == 0) {
			return;
		}
		ElementUtils.sortByKind(list);
		HtmlBuffer text = new HtmlBuffer();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			EModelElement element = (EModelElement)iter.next();
			ItemKindCategory emca = ModelElementAccess.getItemKind(element).getCategory();
			if (ItemKindCategory.BEHAVIOR_FLOW.equals(emca)) {
				text.appendStringLine(describeRelation(context, element));
			} else {
				text.appendStringLine(describeItem(context, element));
			}
		}
		if (text.length() > 0) {
			out.appendStringLine(h.renderWrapped(text.toString()));
		}
	}
	
	protected String describeItem(EModelElement context, EModelElement item) {
		return h.renderInlineDocumentation(item, false);
	}

	/** Describes a flow item with its ends as seen from the given context. */
	private String describeRelation(EModelElement context, EModelElement item) {
		// Any exception while reading marks falls back to the plain inherited documentation, as do
		// contexts unrelated to the item.
		try {
			if (UmlItemKinds.CONNECTOR.equals(ModelElementAccess.getItemKind(item))) {
				Object endsValue = ModelElementAccess.getMarkValue(item, UmlMarkRegistry.endCollection);
				String ends = "";
				if (endsValue instanceof Collection) {
					// Entries that are not model elements are skipped, so a connector with no
					// element ends renders its documentation alone.
					for (Iterator iter = ((Collection)endsValue).iterator(); iter.hasNext();) {
						Object end = iter.next();
						if (end instanceof EModelElement) {
							ends += " end " + h.renderItem((EModelElement)end, true, true, false, true, true);
						}
					}
				}
				return h.renderInlineDocumentation(item, true) + ends;
			}

			EModelElement source = ModelElementAccess.getMarkElement(item, UmlMarkRegistry.sourceRelation);
			EModelElement target = ModelElementAccess.getMarkElement(item, UmlMarkRegistry.targetRelation);
			if (context == null) {
				return h.inheritedDocumentation(null, item, true);
			} else if (context.equals(ModelElementAccess.getSemanticElement(item))) {
				String url1 = "";
				String url2 = "";
				if (source != null) {
					url1 = FROM_PREFIX + h.renderItem(source, true, false, false, true, true);
				}
				if (target != null) {
					url2 = TO_PREFIX + h.renderItem(target, true, false, false, true, true);
				}
				return h.documentationBlock(item, url1 + url2);
			} else if (context.equals(source) && target != null) {
				String to = TO_PREFIX + h.renderItem(target, true, true, false, true, true);
				return h.documentationBlock(item, to);
			} else if (context.equals(target) && source != null) {
				String from = FROM_PREFIX + h.renderItem(source, true, true, false, true, true);
				return h.documentationBlock(item, from);
			}
		} catch (Exception ex) {
			return h.inheritedDocumentation(null, item, true);
		}
		return h.inheritedDocumentation(null, item, true);
	}

	private final static String FROM_PREFIX = " from: ";
	private final static String TO_PREFIX = " to: ";

}
