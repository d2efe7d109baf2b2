package com.jalroria.mma.data.modelaccess;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores registered item entries so that they can be cleared.
 */
public class EntryRegistry {

	/**
	 * ItemEntry defines no equals, so entries with the same name and kind are kept separately.
	 */
	private static final Set entries = new HashSet();	
	
	/**
	 * Removes all registered entries.
	 */
	public static void clear() {
		entries.clear();
	}
	
	public static void register(ItemEntry entry) {
		entries.add(entry);
	}
	
}
