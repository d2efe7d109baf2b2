package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * Provides the keys by which leaf items are grouped.
 */
interface GroupKeyProvider {
	/**
	 * Returns the key of the group the provided item belongs to.
	 *
	 * @param leafItem The leaf item whose group key we want
	 * @return The group key for the provided item
	 */
	Object getGroupKey(Metaclass leafItem);

	/** Returns the title of the group with the given key. */
	String getGroupTitle(Object key);

	/** Compares two group keys. */
	int compare (Object key1, Object key2);
}
