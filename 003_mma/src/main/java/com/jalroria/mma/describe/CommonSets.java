/*
 * Computes what a group of metaclasses share, so a page can show the shared parts once and each
 * member's extra parts separately. The constructor intersects five sets across every element of
 * the list and takes the item kind from the first element only. Each accessor then answers in two
 * modes. A null element returns the shared set. A real element returns its own set minus the
 * shared part, except markedItemsOf, which returns the element's full reference set.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class CommonSets {
	/**
	 * These sets start as the first element's sets and shrink by retainAll with each later
	 * element. An empty list leaves all five sets empty and commonKind null.
	 */
	private final Set commonMarks = new HashSet();
	private final Set commonParents = new HashSet();
	private final Set commonProperties = new HashSet();
	private final Set commonContent = new HashSet();
	private final Set commonMarkedItems = new HashSet();
	private ItemKind commonKind = null;

	public CommonSets(Collection elementList) {
		if (elementList.isEmpty()) {
			return;
		}

		boolean first = true;
		for (Object element : elementList) {
			Metaclass curElement = (Metaclass) element;
			if (first) {
				commonMarks.addAll(curElement.getProperties());
				commonParents.addAll(curElement.getCompositors());
				commonProperties.addAll(curElement.getOwnedParts());
				commonContent.addAll(curElement.getSharedParts());
				commonMarkedItems.addAll(curElement.getReferenceSet());
				commonKind = curElement.getItemKind();

				first = false;
			} else {
				// Example: marks {p, q} and {q, r} leave commonMarks as {q}, and marksOf on the
				// first element then yields {p}.
				commonMarks.retainAll(curElement.getProperties());
				commonParents.retainAll(curElement.getCompositors());
				Set tmpOnlyInFirst = new HashSet(commonProperties);
				Set tmpOnlyInSecond = new HashSet(curElement.getOwnedParts());

				tmpOnlyInFirst.removeAll(curElement.getOwnedParts());
				tmpOnlyInSecond.removeAll(commonProperties);
				commonProperties.retainAll(curElement.getOwnedParts());
				commonContent.retainAll(curElement.getSharedParts());
				commonMarkedItems.retainAll(curElement.getReferenceSet());
			}
		}
	}

	/**
	 * A null element stands for the shared view and gets the first element's kind.
	 */
	public ItemKind kindOf(Metaclass element) {
		return element == null ? commonKind : element.getItemKind();
	}

	/**
	 * Returns the first mark of the given kind in marksOf order, or null if there is none. That
	 * order comes from a HashSet, so when several marks match, which one is returned is not fixed.
	 * For a real element, shared marks are excluded from the search.
	 */
	public PropertyDefinition findMark(Metaclass element, MarkKind markKind) {
		PropertyDefinition mark = null;
		for (Object element1 : marksOf(element)) {
			PropertyDefinition curMark = (PropertyDefinition) element1;
			if (curMark.getMarkKind().equals(markKind)) {
				mark = curMark;
				break;
			}
		}
		return mark;
	}

	public Set marksOf(Metaclass element) {
		// For null this returns the live field rather than a copy, so a caller that changes it
		// changes the shared set.
		if (element == null) {
			return commonMarks;
		}

		Set result = new HashSet();

		for (Object element2 : element.getProperties()) {
			PropertyDefinition curMark = (PropertyDefinition) element2;

			boolean isCommon = false;
			// An equals scan, giving the same result as removing the shared marks.
			for (Object element1 : commonMarks) {
				PropertyDefinition commonMember = (PropertyDefinition) element1;
				if (curMark.equals(commonMember)) {
					isCommon = true;
					break;
				}
			}

			if (!isCommon) {
				result.add(curMark);
			}
		}

		return result;
	}

	public Set propertiesOf(Metaclass element) {
		if (element == null) {
			return commonProperties;
		}
		Set result = new HashSet(element.getOwnedParts());
		result.removeAll(commonProperties);
		return result;
	}

	public Set contentOf(Metaclass element) {
		if (element == null) {
			return commonContent;
		}
		Set result = new HashSet(element.getSharedParts());
		result.removeAll(commonContent);
		return result;
	}

	public Set parentsOf(Metaclass element) {
		if (element == null) {
			return commonParents;
		}
		Set result = new HashSet(element.getCompositors());
		result.removeAll(commonParents);
		return result;
	}

	public Set markedItemsOf(Metaclass element) {
		if (element == null) {
			return commonMarkedItems;
		}
		return new HashSet(element.getReferenceSet());
	}
}
