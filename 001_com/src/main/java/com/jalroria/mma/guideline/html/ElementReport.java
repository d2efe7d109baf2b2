/*
 * Builds the HTML description of a metaclass by assembling report sections. describe picks a
 * layout for interfaces, for metaclasses without private ancestors, and for the rest. Where
 * ancestors exist, CommonFeatures over those ancestors yields a shared block (buildSections with
 * null) and then numbered variant blocks showing only each metaclass's own features. buildSections
 * chooses the sections by item kind category and renders them in list order. A section with an
 * empty body renders as an empty string.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.describe.ContentCategory;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementReport {

	private final GuidelineHtmlWriter formatter;
	/**
	 * May be null. describeInterface adds its top illustration only when this is set.
	 */
	private final String outputDir;
	/**
	 * Optional. When null, no occurrence page is requested.
	 */
	private final OccurrenceIndex listener;

	public ElementReport(GuidelineHtmlWriter formatter, String outputDir, OccurrenceIndex listener) {
		this.formatter = formatter;
		this.outputDir = outputDir;
		this.listener = listener;
	}

	/**
	 * Interfaces come first, even when they have no private ancestors. Otherwise an empty ancestor
	 * set selects the single-block leaf layout.
	 */
	public String describe(MetaClass metaClass, boolean collapsed) {
		Set ancestors = metaClass.getPrivateAncestors();
		if (metaClass.isInterface()) {
			return describeInterface(metaClass, ancestors, collapsed);
		} else if (ancestors.isEmpty()) {
			return describeLeaf(metaClass, collapsed);
		} else {
			return describeClassifier(metaClass, ancestors, collapsed);
		}
	}

	private String describeClassifier(MetaClass metaClass, Set ancestors, boolean collapsed) {
		// The features are built from the ancestors only, not from metaClass. Its own variant
		// block therefore shows what it has beyond what all ancestors share.
		CommonFeatures featureSet = new CommonFeatures(ancestors);
		LineBuilder result = new LineBuilder();
		result.appendStringLine(formatter.documentationOf(metaClass));
		// A null metaclass asks for the shared block. Its kind is the kind of the first ancestor.
		result.appendStringLine(buildSections(formatter, null, featureSet, collapsed));
		if (!collapsed) {
			result.appendStringLine(new UsageSection(formatter, metaClass, "Usage", metaClass.getReferrers()).render(collapsed));
		}
		// Variants are numbered from 1 for metaClass itself, then 2, 3 and so on for the ancestors
		// in set iteration order.
		int novation = 0;
		result.appendStringLine(formatter.variantLabel(metaClass, ++novation));
		result.appendStringLine(buildSections(formatter, metaClass, featureSet, collapsed));
		for (Iterator iterator = ancestors.iterator(); iterator.hasNext();) {
			MetaClass ancestor = (MetaClass) iterator.next();
			result.appendStringLine(formatter.variantLabel(ancestor, ++novation));
			result.appendStringLine(formatter.documentationOf(ancestor));
			result.appendStringLine(buildSections(formatter, ancestor, featureSet, collapsed));
		}
		return result.toString();
	}

	/**
	 * An interface gets no block of its own features, only its documentation, an optional
	 * illustration, usage and the ancestor variants.
	 */
	private String describeInterface(MetaClass metaClass, Set ancestors, boolean collapsed) {
		CommonFeatures featureSet = new CommonFeatures(ancestors);
		LineBuilder result = new LineBuilder();
		result.appendStringLine(formatter.documentationOf(metaClass));
		if (outputDir != null && !collapsed) {
			ReportSection illustrationSection = new IllustrationSection(formatter, metaClass, metaClass, outputDir);
			result.appendStringLine(illustrationSection.render(collapsed));
		}
		// Guarded because an empty CommonFeatures has a null kind, and buildSections would then
		// call getCategory on null.
		if (!ancestors.isEmpty()) {
			result.appendStringLine(buildSections(formatter, null, featureSet, collapsed));
		}
		if (!collapsed) {
			result.appendStringLine(new UsageSection(formatter, metaClass, "Usage", metaClass.getReferrers()).render(collapsed));
		}
		int novation = 0;
		for (Iterator iterator = ancestors.iterator(); iterator.hasNext();) {
			MetaClass ancestor = (MetaClass) iterator.next();
			result.appendStringLine(formatter.variantLabel(ancestor, ++novation));
			result.appendStringLine(formatter.documentationOf(ancestor));
			result.appendStringLine(buildSections(formatter, ancestor, featureSet, collapsed));
		}
		return result.toString();
	}

	private String describeLeaf(MetaClass metaClass, boolean collapsed) {

		// With an empty feature set nothing is subtracted, so every property and part of the
		// metaclass is listed.
		CommonFeatures featureSet = new CommonFeatures(new HashSet());
		LineBuilder result = new LineBuilder();
		result.appendStringLine(formatter.documentationOf(metaClass));
		result.appendStringLine(buildSections(formatter, metaClass, featureSet, collapsed));
		if (!collapsed) {
			result.appendStringLine(new UsageSection(formatter, metaClass, "Usage", metaClass.getReferrers()).render(collapsed));
		}
		return result.toString();
	}

	/**
	 * Assembles all sections; does the actual work for describe().
	 * 
	 * @param metaClass
	 * The metaclass whose own features are shown, or null for the
	 *            features in common
	 * @param featureSet
	 * Contains the properties, parent and elements that are in common
	 *            between all ancestors
	 * @return The rendered sections
	 */
	private String buildSections(GuidelineHtmlWriter formatter, MetaClass metaClass, CommonFeatures featureSet, boolean collapsed) {
		// Sections render in the order they are added here.
		List sections = new ArrayList();
		if (metaClass != null) {
			// Illustrations belong to a concrete metaclass, never to the shared block.
			sections.add(new IllustrationSection(formatter, metaClass, metaClass, outputDir));
		}

		// External metaclasses get only properties and a fixed note, and no occurrence page is
		// requested for them.
		if (metaClass != null && metaClass.isExternal()) { // element of another kind of model
			sections.add(new SpecialMarkSection(formatter, metaClass, "Properties", featureSet.ownPropertiesOf(metaClass)));
			sections.add(new SimpleSection(formatter, metaClass, "Parents and Nested Elements", "This kind of element belongs to another kind of model. No information about possible parents or nested items is therefore available."));
		} else {
			// Section choice below depends on this kind. For the shared block it is the common
			// kind.
			ItemKind sharedItemKind = featureSet.kindOf(metaClass);
			Set nestedElement = featureSet.uniqueChildren(metaClass);
			sections.add(new ConstraintListSection(formatter, metaClass, "Properties", featureSet.ownPropertiesOf(metaClass)));
			Set referrers = featureSet.uniqueOwners(metaClass);
			// Relations show their source owners under a kind-specific name, plus the allowed
			// targets. A missing target property yields a section with an empty body, which is
			// left out.
			if (ItemKindCategory.RELATION == sharedItemKind.getCategory()) {
				sections.add(new ElementKindSection(formatter, metaClass, UmlItemKinds.getSourceName(sharedItemKind), referrers, true));
				sections.add(new AllowedItemsSection(formatter, metaClass, UmlItemKinds.getTargetName(sharedItemKind), featureSet.findProperty(metaClass, UmlMarkRegistry.targetRelation)));
			} else if (ItemKindCategory.CONNECTOR == sharedItemKind.getCategory()) {
				sections.add(new AllowedItemsSection(formatter, metaClass, "From", featureSet.findProperty(metaClass, UmlMarkRegistry.sourceRelation)));
				sections.add(new AllowedItemsSection(formatter, metaClass, "To", featureSet.findProperty(metaClass, UmlMarkRegistry.targetRelation)));
			} else if (UmlItemKinds.ASSOCIATION_END.equals(sharedItemKind)) {
				sections.add(new ElementKindSection(formatter, metaClass, "Parent", referrers, true));
				sections.add(new AllowedItemsSection(formatter, metaClass, "Target", featureSet.findProperty(metaClass, UmlMarkRegistry.typeRelation)));
				sections.add(new AllowedItemsSection(formatter, metaClass, "Association", featureSet.findProperty(metaClass, UmlMarkRegistry.associationRelation)));
			} else if (ItemKindCategory.DIAGRAM == sharedItemKind.getCategory()) {
				sections.add(new ElementKindSection(formatter, metaClass, "Parent", referrers, true));
				// Final diagrams may show anything, so no content list is built for them.
				if (metaClass != null && metaClass.isFinal()) { // Diagram of any kind
					sections.add(new SimpleSection(formatter, metaClass, "Diagram Content", "This diagram may show any kind of item."));
				} else {
					sections.add(new MarkSection(formatter, metaClass, "Diagram Content", ReportUtils.filterReferencesByKind(featureSet.uniqueNested(metaClass), ContentCategory.ELEMENT), true, false));
				}
				sections.add(new AdditionalConstraintsSection(formatter, metaClass, featureSet.uniqueNested(metaClass), "referenced items", false));
			} else { // Element
				sections.add(new ElementKindSection(formatter, metaClass, "Parent", referrers, true));
				if (metaClass != null && metaClass.isFinal()) { // may contain any kind of item
					sections.add(new SimpleSection(formatter, metaClass, "Nested items", "May contain any kind of item supported by UML."));
				} else if (metaClass == null || !metaClass.isPrivate()){
					sections.add(new MarkSection(formatter, metaClass, "Nested Elements", ReportUtils.filterReferencesByKind(nestedElement, ContentCategory.ELEMENT), false, true));
					// One section per mark, labelled by the mark, except marks that ReportUtils
					// treats as non-section, such as MarkKind.PARENT. The grouping is a HashMap,
					// so the order of these sections is not fixed.
					Map marks = groupReferencesByMark(featureSet.referencesOf(metaClass));
					for (Iterator it = marks.entrySet().iterator(); it.hasNext();) {
						Map.Entry markGroup = (Map.Entry) it.next();
						MarkKind markKind = (MarkKind) markGroup.getKey();
						if (!ReportUtils.isNonSectionMark(markKind)) {
							Set elements = (Set) markGroup.getValue();
							List filtered = ReportUtils.filterElementsByKind(elements, ContentCategory.ELEMENT);
							sections.add(new MarkSection(formatter, metaClass, markKind.getLabel(), filtered, true, false));
						}
					}
					// The nested items are split by the content category of each target metaclass.
					// Items whose ancestry mixes categories land in "Mixed items".
					sections.add(new MarkSection(formatter, metaClass, "Diagrams", ReportUtils.filterReferencesByKind(nestedElement, ContentCategory.DIAGRAM), false, true));
					sections.add(new MarkSection(formatter, metaClass, "Relations", ReportUtils.filterReferencesByKind(nestedElement, ContentCategory.RELATION), false, true));
					sections.add(new MarkSection(formatter, metaClass, "Mixed items", ReportUtils.filterReferencesByKind(nestedElement, ContentCategory.MIXED), true, true));
					sections.add(new AdditionalConstraintsSection(formatter, metaClass, nestedElement, "Nested items", false));
				}
			}
			// Requested only for a concrete, non-private metaclass, and only when a listener is
			// set.
			if (metaClass != null && !metaClass.isPrivate() && listener != null) {
				listener.getOccurrencePage(metaClass);
			}
		}
		return renderAll(sections, collapsed);
	}

	private String renderAll(List sections, boolean collapsed) {
		LineBuilder result = new LineBuilder();
		ReportSection section;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			section = (ReportSection) iterator.next();
			result.appendStringLine(section.render(collapsed));
		}
		return result.toString();
	}

	/**
	 * @param referencesOf
	 * A Set of MetaProperties
	 * @return A Map with the MarkKind as key and a Set of MetaProperties as
	 *         value.
	 */
	private Map groupReferencesByMark(Set referencesOf) {
		// Groups properties by the mark returned by getMetaclass. Example: p1 and p2 marked M and
		// p3 marked N give {M:{p1,p2}, N:{p3}}.
		Map result = new HashMap();
		for (Iterator iterator = referencesOf.iterator(); iterator.hasNext();) {
			MetaProperty property = (MetaProperty) iterator.next();
			MarkKind metaClass = property.getMetaclass();
			if (!result.containsKey(metaClass)) {
				result.put(metaClass, new HashSet());
			}
			Set set = (Set) result.get(metaClass);
			set.add(property);
		}
		return result;
	}

	/**
	 * Lists the model's children sorted by HtmlUtils.sortedList, after the model's documentation.
	 */
	public String describeModel(GroupItem model) {
		List elements = HtmlUtils.sortedList(model.getChildren());
		LineBuilder result = new LineBuilder();
		result.appendStringLine(formatter.documentationOf(model));
		result.appendStringLine(formatter.valueList(elements));
		return result.toString();
	}

}
