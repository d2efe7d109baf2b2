package com.jalroria.mma.guideline.html;

import com.jalroria.mma.describe.ContentCategory;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.MarkedProperty;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ReportUtils {

	/**
	 * Marks dropped from property lists by excludeSkippedMarks.
	 */
	private static final Set skippedMarkKinds = new HashSet();
	/**
	 * Section headings per severity. A severity missing from this map makes getMarkLabel return
	 * null.
	 */
	private static final Map markLabels = new HashMap();
	/**
	 * Marks that buildSections never turns into a section of their own.
	 */
	private static final Set nonSectionMarks = new HashSet();

	static {
		skippedMarkKinds.add(UmlMarkRegistry.associationRelation);
		skippedMarkKinds.add(UmlMarkRegistry.targetRelation);
		skippedMarkKinds.add(MarkKind.PARENT);
		markLabels.put(Severity.KEY, "Mandatory");
		markLabels.put(Severity.RULE, "Rules");
		markLabels.put(Severity.RECOMMENDATION, "Recommendations");
		markLabels.put(Severity.INFO, "Information");
		nonSectionMarks.add(MarkKind.PARENT);
	}

	/**
	 * Keeps the classifiers that have a visible element, see
	 * hasVisibleElement.
	 * 
	 * @param elements
	 * A Collection of MetaPackage:s.
	 * @return A List of visible MetaPackage elements, sorted on the name of the
	 *         element.
	 */
	static List filterVisibleSorted(Collection elements) {
		List filteredList = new ArrayList();
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			MetaPackage classifier = (MetaPackage) iterator.next();
			if (hasVisibleElement(classifier)) {
				filteredList.add(classifier);
			}
		}
		Comparator comparator = new ElementNameComparator();
		Collections.sort(filteredList, comparator);
		return filteredList;
	}

	/**
	 * @return true if the classifier or one of its sub-classifiers has a
	 * metaclass that is neither private nor abstract.
	 */
	static boolean hasVisibleElement(MetaPackage classifier) {
		// Depth-first search. The classifier's own metaclasses are tried before its
		// sub-classifiers, and the search stops at the first one that is neither private nor
		// abstract. The sub-classifier graph must be acyclic, or this recursion does not end.
		for (Iterator iterator = classifier.getMetaClasses().iterator(); iterator.hasNext();) {
			MetaClass metaClass = (MetaClass) iterator.next();
			if (!metaClass.isPrivate() && (!metaClass.isAbstract())) {
				return true;
			}
		}
		for (Iterator iterator = classifier.getChildren().iterator(); iterator.hasNext();) {
			MetaPackage child = (MetaPackage) iterator.next();
			if (hasVisibleElement(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Characterizes a metaclass through an ContentCategory, which is DIAGRAM,
	 * RELATION, ELEMENT, or MIXED.
	 * 
	 * @param metaClass
	 * MetaClass in focus
	 */
	static ContentCategory classifyContents(MetaClass metaClass) {
		boolean hasDiagram = false;
		boolean hasRelation = false;
		boolean hasElement = false;
		// Ancestors of kind ITEM count toward no group. Example: DIAGRAM and ITEM ancestors give
		// DIAGRAM, while DIAGRAM plus an element kind gives MIXED.
		for (Iterator iterator = metaClass.getAncestorsAndSelf().iterator(); iterator.hasNext();) {
			MetaClass ancestor = (MetaClass) iterator.next();
			if (ItemKindCategory.DIAGRAM == ancestor.getItemKind().getCategory()) {
				hasDiagram = true;
			} else if (ItemKindCategory.RELATION == ancestor.getItemKind().getCategory()) {
				hasRelation = true;
			} else if (!ItemKind.ITEM.equals(ancestor.getItemKind())) {
				hasElement = true;
			}
		}
		if (hasDiagram && !hasRelation && !hasElement) {
			return ContentCategory.DIAGRAM;
		}
		if (!hasDiagram && hasRelation && !hasElement) {
			return ContentCategory.RELATION;
		}
		if (!hasDiagram && !hasRelation && hasElement) {
			return ContentCategory.ELEMENT;
		}
		// Also reached when no flag was set, for example when every ancestor is of kind ITEM.
		return ContentCategory.MIXED;
	}

	static List filterElementsByKind(Set elements, ContentCategory metaClass) {
		// Starts from a copy and removes the misfits, so the result keeps the set's iteration
		// order. Every type element is cast to MetaClass and must be one.
		List filteredList = new LinkedList();
		filteredList.addAll(elements);
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			MetaProperty metaProperty = (MetaProperty) iterator.next();
			if (!classifyContents((MetaClass) metaProperty.getTypeElement()).equals(metaClass)) {
				filteredList.remove(metaProperty);
			}
		}
		return filteredList;

	}

	static List filterReferencesByKind(Collection references, ContentCategory metaClass) {
		// Same copy-then-remove approach as filterElementsByKind, but each relationship is
		// classified by its target metaclass.
		List filteredList = new LinkedList();
		filteredList.addAll(references);
		for (Iterator iterator = references.iterator(); iterator.hasNext();) {
			AbstractRelationship relationship = (AbstractRelationship) iterator.next();
			if (!classifyContents(relationship.getTargetMetaclass()).equals(metaClass)) {
				filteredList.remove(relationship);
			}
		}
		return filteredList;
	}

	/**
	 * Holds public concrete metaclasses, not strings. Abstract types are dropped, and types that
	 * map to the same public metaclass collapse into one entry, ordered by the TreeSet's natural
	 * ordering.
	 */
	static SortedSet namesOfConcrete(Collection types) {
		SortedSet result = new TreeSet();
		for (Iterator iterator = types.iterator(); iterator.hasNext();) {
			MetaClass type = (MetaClass) iterator.next();
			if (!type.isAbstract()) {
				result.add(type.getPublicConcreteMetaClass());
			}
		}
		return result;
	}

	/**
	 * Only types of container elements are grouped by ItemKindCategory.
	 * 
	 * @return Map keyed by ItemKindCategory; the types of the contained
	 *         elements.
	 */
	static Map groupByCategory(Set nested) {
		// Non-containers are skipped. Each container is stored as its public concrete metaclass,
		// so duplicates merge within a category.
		Map result = new HashMap();
		for (Iterator iterator = nested.iterator(); iterator.hasNext();) {
			MetaClass container = (MetaClass) iterator.next();
			if (MetamodelUtils.isContainer(container)) {
				ItemKindCategory category = container.getItemKind().getCategory();
				if (!result.containsKey(category)) {
					result.put(category, new HashSet());
				}
				Set set = (Set) result.get(category);
				set.add(container.getPublicConcreteMetaClass());
			}
		}
		return result;
	}

	static List sortedByName(Collection references) {
		List list = new ArrayList(references);
		Comparator comparator = new ItemNameComparator();
		Collections.sort(list, comparator);
		return list;
	}

	/**
	 * @param markedProperties
	 * A Collection of MarkedProperty:s
	 * @return A Map keyed by the mark and holding a Set of metaclasses.
	 */
	static Map mergeByMark(Collection markedProperties) {
		Map result = new HashMap();
		for (Iterator iterator = markedProperties.iterator(); iterator.hasNext();) {
			MarkedProperty markedProperty = (MarkedProperty) iterator.next();
			MarkKind mark = markedProperty.getMarkKind();
			// All non-private ancestors of the target are collected, so properties sharing a mark
			// end up as one union of metaclasses.
			Set values = markedProperty.getTargetMetaclass().getNonPrivateAncestors();
			if (result.containsKey(mark)) {
				Set set = (Set) result.get(mark);
				set.addAll(values);
			} else {
				result.put(mark, values);
			}
		}
		return result;
	}

	/**
	 * Removes the references whose mark is one of the skipped marks.
	 * 
	 * @param metaProperties
	 * A Collection of MetaProperty:s.
	 * @return A List of the remaining MetaProperty:s.
	 */
	static List excludeSkippedMarks(Collection metaProperties) {
		List shortenedList = new ArrayList();
		for (Iterator iterator = metaProperties.iterator(); iterator.hasNext();) {
			MetaProperty metaProperty = (MetaProperty) iterator.next();
			if (!skippedMarkKinds.contains(metaProperty.getMetaclass()))
				shortenedList.add(metaProperty);
		}
		return shortenedList;
	}

	/**
	 * @return The String to use as header over sections with this severity
	 */
	static String getMarkLabel(Severity severity) {

		return (String) markLabels.get(severity);
	}

	static boolean isNonSectionMark(MarkKind metaClass) {
		return nonSectionMarks.contains(metaClass);
	}

}
