/*
 * Builds the HTML description of a metaclass, choosing one of three layouts from the element's
 * flags and whether it has variant metaclasses. Each layout builds a CommonSets over the variants
 * and writes the element's documentation. It then calls renderSections once for the shared view (a
 * null instance) and once for each concrete metaclass, so shared content appears once and each
 * variant shows only its differences. renderSections picks the sections from the flags and the
 * category of the item kind, and renderSectionList joins their output in creation order. The usage
 * tracker and the illustration page name are optional and are checked for null before some of
 * their uses.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class ElementRenderer {

	private final GuidelineLinkRenderer renderer;
	private final OccurrenceProvider usageTracker;
	private final String pageName;

	public ElementRenderer(GuidelineLinkRenderer r, String illustrationFileName, OccurrenceProvider usageReporter) {
		this.renderer = r;
		this.pageName = illustrationFileName;
		this.usageTracker = usageReporter;
	}

	/**
	 * An element that is neither private nor flagged public always goes to the page-link layout,
	 * even when it has no variants. Otherwise, an empty variant set gives the plain layout and a
	 * non-empty one gives the layout with variant items.
	 */
	public String renderElement(Metaclass element, boolean renderAsDocument) {
		Set privates = element.getPublicMetaclasses();
		if ((!element.isPrivate() && !element.isPublicFlag())) {
			return renderWithPageLink(element, privates, renderAsDocument);
		}
		if (privates.isEmpty()) {
			return renderPlain(element, renderAsDocument);
		}
		return renderWithItems(element, privates, renderAsDocument);
	}

	/**
	 * The shared sections come first, then the element itself as variant 1, then each variant
	 * numbered from 2 in iteration order. The element's own sections show only what it adds beyond
	 * the sets common to the variants, and those common sets do not include the element itself.
	 */
	private String renderWithItems(Metaclass element, Set privateMetaclasses, boolean renderAsDocument) {
		CommonSets cs = new CommonSets(privateMetaclasses);
		HtmlBuffer b = new HtmlBuffer();
		b.appendStringLine(renderer.documentationOf(element));
		b.appendStringLine(renderSections(renderer, null, cs, renderAsDocument));
		if (!renderAsDocument) {
			b.appendStringLine(new MarkKindSection(renderer, element, "Usage", element.getAllReferrers()).render(renderAsDocument));
		}

		int number = 0;
		b.appendStringLine(renderer.variantLink(element, ++number));
		b.appendStringLine(renderSections(renderer, element, cs, renderAsDocument));
		for (Object element2 : privateMetaclasses) {
			Metaclass pc = (Metaclass) element2;
			b.appendStringLine(renderer.variantLink(pc, ++number));
			b.appendStringLine(renderer.documentationOf(pc));
			b.appendStringLine(renderSections(renderer, pc, cs, renderAsDocument));
		}
		return b.toString();
	}

	/**
	 * Unlike renderWithItems, the element gets no numbered variant entry here, and variants are
	 * numbered from 1.
	 */
	private String renderWithPageLink(Metaclass element, Set privateMetaclasses, boolean renderAsDocument) {
		CommonSets cs = new CommonSets(privateMetaclasses);
		HtmlBuffer b = new HtmlBuffer();
		b.appendStringLine(renderer.documentationOf(element));
		// The illustration is added here only when a page name exists and the output is not a
		// document.
		if (pageName != null && !renderAsDocument) {
			b.appendStringLine(new IllustrationSection(renderer, element, element, pageName).render(renderAsDocument));
		}
		// Without variants nothing is shared, so the sections show the element's own sets, as on a
		// plain page.
		b.appendStringLine(renderSections(renderer, privateMetaclasses.isEmpty() ? element : null, cs, renderAsDocument));
		if (!renderAsDocument) {
			b.appendStringLine(new MarkKindSection(renderer, element, "Usage", element.getAllReferrers()).render(renderAsDocument));
		}
		int number = 0;
		for (Object element2 : privateMetaclasses) {
			Metaclass pc = (Metaclass) element2;
			b.appendStringLine(renderer.variantLink(pc, ++number));
			b.appendStringLine(renderer.documentationOf(pc));
			b.appendStringLine(renderSections(renderer, pc, cs, renderAsDocument));
		}
		return b.toString();
	}

	private String renderPlain(Metaclass element, boolean renderAsDocument) {
		// An empty CommonSets shares nothing, so every accessor returns the element's full sets.
		CommonSets cs = new CommonSets(new HashSet());
		HtmlBuffer b = new HtmlBuffer();
		b.appendStringLine(renderer.documentationOf(element));
		b.appendStringLine(renderSections(renderer, element, cs, renderAsDocument));
		if (!renderAsDocument) {
			b.appendStringLine(new MarkKindSection(renderer, element, "Usage", element.getAllReferrers()).render(renderAsDocument));
		}
		return b.toString();
	}

	/**
	 * Sections will be rendered in the order of their creation here.
	 */
	private String renderSections(GuidelineLinkRenderer r, Metaclass instance, CommonSets cs, boolean renderAsDocument) {
		List list = new ArrayList();
		// A null instance means the shared view of the variants: it gets no illustration, and its
		// sections read the common sets.
		if (instance != null) {
			list.add(new IllustrationSection(r, instance, instance, pageName));

		}
		// Interface-flagged elements get only their marks and a fixed note. Private ones get only
		// a Variants list.
		if (instance != null && instance.isInterfaceFlag()) {
			list.add(new SingleKindSection(r, instance, "Properties", cs.marksOf(instance)));
			list.add(new MessageSection(r, instance, "Parents and Nested Elements", "This kind of element belongs to another kind of model. No information about possible parents or nested items is therefore available."));
		} else {
			if (instance != null && instance.isPrivate()) {
				SortedSet variants = GuidelineUtils.toSortedNames(instance.getPrivateMetaclasses());
				list.add(new ElementListSection(r, instance, "Variants", variants));
			} else {
				// The category of the kind chooses the sections. Relations show sources and a
				// target type, and behavior flows show From and To. Association ends show parent,
				// target and association, and diagrams show parent and content. All other kinds
				// show parents and nested content.
				ItemKind markedKind = cs.kindOf(instance);
				Set properties = cs.propertiesOf(instance);
				list.add(new KindSection(r, instance, "Properties", cs.marksOf(instance)));
				Set parents = cs.parentsOf(instance);
				if (ItemKindCategory.RELATION == markedKind.getCategory()) {
					list.add(new KindsOfElementSection(r, instance, UmlItemKinds.getSourceName(markedKind), parents, true));
					list.add(new ItemTypeText(r, instance, UmlItemKinds.getTargetName(markedKind), cs.findMark(instance, UmlMarkRegistry.targetRelation)));
				} else if (ItemKindCategory.BEHAVIOR_FLOW == markedKind.getCategory()) {
					list.add(new ItemTypeText(r, instance, "From", cs.findMark(instance, UmlMarkRegistry.sourceRelation)));
					list.add(new ItemTypeText(r, instance, "To", cs.findMark(instance, UmlMarkRegistry.targetRelation)));
				} else if (UmlItemKinds.ASSOCIATION_END.equals(markedKind)) {
					list.add(new KindsOfElementSection(r, instance, "Parent", parents, true));
					list.add(new ItemTypeText(r, instance, "Target", cs.findMark(instance, UmlMarkRegistry.typeRelation)));
					list.add(new ItemTypeText(r, instance, "Association", cs.findMark(instance, UmlMarkRegistry.associationRelation)));
				} else if (ItemKindCategory.DIAGRAM == markedKind.getCategory()) {
					list.add(new KindsOfElementSection(r, instance, "Parent", parents, true));
					// A read-only flag replaces the content list with a fixed message, and the
					// constraint section is added either way.
					if (instance != null && instance.isReadOnlyFlag()) {
						list.add(new MessageSection(r, instance, "Diagram Content", "This diagram may show any kind of item."));
					} else {
						list.add(new ConstrainedSection(r, instance, "Diagram Content", GuidelineUtils.filterByCategory(cs.contentOf(instance), (ContentCategory) null), true, false, ContentCategory.ELEMENT));
					}
					list.add(new ConstraintSection(r, instance, cs.contentOf(instance), "referenced items",false));
				} else {
					list.add(new KindsOfElementSection(r, instance, "Parent", parents, true));
					if (instance != null && instance.isReadOnlyFlag()) {
						list.add(new MessageSection(r, instance, "Nested items", "May contain any kind of item supported by UML."));
					} else if (!(instance != null && instance.isPublicFlag())) {
						// seperateMixed must run before the category filters below, because it
						// adds expanded links into properties and those filters run over the
						// expanded collection.
						List mixed = seperateMixed(properties);
						list.add(new ConstrainedSection(r, instance, "Nested Elements", GuidelineUtils.filterByCategory(properties, ContentCategory.ELEMENT), false, true, null));
						// One section is added per mark kind of the marked items, skipping parent
						// marks. HashMap iteration fixes no order between these sections.
						for (Object element : groupByMark(cs.markedItemsOf(instance)).entrySet()) {
							Map.Entry entry = (Map.Entry) element;
							MarkKind markKind = (MarkKind) entry.getKey();
							if (!GuidelineUtils.isParentMark(markKind)) {
								Set markedItems = (Set) entry.getValue();
								list.add(new ConstrainedSection(r, instance, markKind.getLabel(), GuidelineUtils.filterByCategory(markedItems, ContentCategory.ELEMENT), true, false, null));
							}
						}
						list.add(new ConstrainedSection(r, instance, "Diagrams", GuidelineUtils.filterByCategory(properties, ContentCategory.DIAGRAM), false, true, null));
						list.add(new ConstrainedSection(r, instance, "Relations", GuidelineUtils.filterByCategory(properties, ContentCategory.RELATION), false, true, null));
						list.add(new ConstrainedSection(r, instance, "Mixed items", mixed, true, true, null));
						list.add(new ConstraintSection(r, instance, properties, "Nested items", false));
					}
					if (instance != null) {
						SortedSet variants = GuidelineUtils.toSortedNames(instance.getPrivateMetaclasses());
						variants.remove(instance);
						list.add(new ElementListSection(r, instance, "Variants", variants));
					}
				}
				// Only non-public real instances are reported to the tracker, and only when a
				// tracker was supplied.
				if (!(instance == null || instance.isPublicFlag() || usageTracker == null)) {
					usageTracker.occurrenceUrl(instance);
				}
			}
		}
		return renderSectionList(list, renderAsDocument);
	}

	/**
	 * Splits the MIXED-category links in two. A link with lower bound 0 and upper bound 100000 is
	 * expanded into one new link per private metaclass of its child, keeping the same ends, handle
	 * and bounds, and these new links are added to the passed collection. Every other mixed link
	 * is returned for the Mixed items section.
	 */
	private List seperateMixed(Collection properties) {
		List links = GuidelineUtils.filterByCategory(properties, ContentCategory.MIXED);
		List localResult = new ArrayList();
		Set externResult = new HashSet();
		for (Object element : links) {
			RelationEnd link = (RelationEnd) element;
			if (link.getLowerBound() == 0 && link.getUpperBound() == 100000) {
				for (Object element1 : link.getChild().getPrivateMetaclasses()) {
					Metaclass pc = (Metaclass) element1;
					externResult.add(new ItemLink(link.getMetaclass(), link.getParentMetaclass(), pc, link.getHandle(), link.getLowerBound(), link.getUpperBound(), 0, false));
				}
			} else {
				localResult.add(link);
			}
		}
		// This changes the caller's collection. For the shared view, that collection is the common
		// set held by CommonSets.
		properties.addAll(externResult);
		return localResult;
	}

	private String renderSectionList(List list, boolean renderAsDocument) {
		HtmlBuffer b = new HtmlBuffer();
		for (Object element : list) {
			Section section = (Section) element;
			b.appendStringLine(section.render(renderAsDocument));
		}
		return b.toString();
	}

	/**
	 * Groups marks by their MarkKind, creating each bucket the first time a kind appears.
	 */
	private Map groupByMark(Set markedItems) {
		Map map = new HashMap();
		for (Object element : markedItems) {
			PropertyDefinition mark = (PropertyDefinition) element;
			MarkKind markKind = mark.getMarkKind();
			if (!map.containsKey(markKind)) {
				map.put(markKind, new HashSet());
			}
			((Set) map.get(markKind)).add(mark);
		}
		return map;
	}

	/**
	 * Writes the group's documentation, followed by its members as a sorted list.
	 */
	String renderDocument(MemberGroup featConfSelection) {
		List list = HtmlUtils.sortedList(featConfSelection.getMembers());
		HtmlBuffer b = new HtmlBuffer();
		b.appendStringLine(renderer.documentationOf(featConfSelection));
		b.appendStringLine(renderer.listItems(list));
		return b.toString();
	}
}
