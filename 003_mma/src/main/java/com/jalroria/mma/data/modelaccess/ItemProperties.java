/*
 * Collects the mark values chosen for one item kind before creation and reports their validity to
 * listeners. Every setValue stores the value and then gives each observer the result of
 * findInvalidMark, which is null when everything passes. Validation checks the kind's mandatory
 * mark first and then, if a validator is set, every other stored mark except the parent mark.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Holds the property values of an item while it is being created, and
 * notifies observers of the first invalid property on each change.
 */
public class ItemProperties
{
	private final Set observers;
	private final Map values = new HashMap();
	private final ItemKind itemKind;
	private PropertyValidator validator;

	public ItemProperties(final ItemKind itemKind) {
		this.itemKind = itemKind;
		observers = new HashSet();
	}

	/**
	 * Returns the map's live key view, so removing a key from it also removes that key's value.
	 */
	public Set getMarkKeys() {
		return values.keySet();
	}

	public Object getValue(final MarkKind markKind) {
		return values.get(markKind);
	}

	/**
	 * Only ITEM-type marks are read. A wrong mark type or a value that is not an element prints a
	 * stack trace and gives null instead of throwing.
	 */
	EModelElement getElementValue(final MarkKind markKind) {
		if(!MarkType.ITEM.equals(markKind.getType())) {
			new RuntimeException(new StringBuilder("Incorrect ").append(
				markKind.getLabel()).append(" item query").toString()).
				printStackTrace();
			return null;
		}
		final Object target = values.get(markKind);
		if(target instanceof EModelElement)
			return (EModelElement) target;
		else if(target == null)
			return null;
		new RuntimeException(new StringBuilder("Unexpected ").append(
				markKind.getLabel()).append(" value type:").append(
				target.getClass().getName()).toString()).
				printStackTrace();
		return null;
	}

	public void setValue(final MarkKind markKind, final Object markValue) {
		values.put(markKind, markValue);

		final Iterator iterator = observers.iterator();
		while(iterator.hasNext()) {
			final MarkListener listener = (MarkListener) iterator.next();
			listener.onMark(findInvalidMark());
		}
	}

	/**
	 * A mandatory string mark is invalid only when it holds the empty string, and any other
	 * mandatory mark only when it is null; a mandatory mark never set passes. The other marks are
	 * visited in hash order, so with several invalid marks any one of them may be returned.
	 */
	public MarkKind findInvalidMark() {
		MarkKind mandatoryMarkKind = itemKind.getMandatoryMarkKind();
		if(getMarkKeys().contains(mandatoryMarkKind)) {
			if(MarkType.STRING.equals(mandatoryMarkKind.getType())) {
				if("".equals(getValue(mandatoryMarkKind)))
					return mandatoryMarkKind;
			}
			else if(getValue(mandatoryMarkKind) == null)
				return mandatoryMarkKind;
		}
		if(validator == null)
			return null;
		final Iterator markKeyIterator = values.keySet().iterator();
		while(markKeyIterator.hasNext()) {
			final MarkKind markKind = (MarkKind) markKeyIterator.next();

			// Skip over the parent property
			if(MarkKind.PARENT.equals(markKind))
				continue;

			final Object markValue = values.get(markKind);
			if(!validator.isValid(markKind, markValue))
				return markKind;
		}
		return null;
	}

	public void addObserver(final MarkListener listener) {
		observers.add(listener);
	}

	public void setValidator(final PropertyValidator validator) {
		this.validator = validator;
	}

	/**
	 * Removes every value whose key is not in keys, without notifying observers.
	 */
	public void retainKeys(final Set keys) {
		values.keySet().retainAll(keys);
	}
}
