/*
 * Static set of item specifications. ItemSpec defines no equals, so only the same instance counts
 * as a duplicate.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the registered item specifications.
 */
public class ItemSpecRegistry
{
	private static final Set items = new HashSet();

	public static void clear() {
		items.clear();
	}

	public static void add(ItemSpec itemSpec) {
		items.add(itemSpec);
	}
}
