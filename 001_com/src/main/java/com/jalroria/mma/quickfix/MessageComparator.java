package com.jalroria.mma.quickfix;

import java.util.Comparator;

/**
 * Compares ActionItems by the message of their action.
 * 
 */
public class MessageComparator implements Comparator {

	/**
	 * Compares ActionItems.
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public int compare(Object object, Object other) {
		// Both arguments must be ActionItems. Any other pair, including a null argument, throws
		// ClassCastException instead of being ordered.
		if (object instanceof ActionItem && other instanceof ActionItem) {
			ActionItem item = (ActionItem) object;
			ActionItem anotherItem = (ActionItem) other;
			return item.getAction().getMessage().compareTo(
					anotherItem.getAction().getMessage());
		}
		// Non-ActionItem arguments reach only this line.
		throw new ClassCastException();
	}
}
