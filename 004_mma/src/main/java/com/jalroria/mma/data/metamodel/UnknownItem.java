/*
 * Provides placeholder items for item kinds the metamodel cannot handle, one cached per kind.
 * forKind returns the cached item, creating and storing a new one on the first request for an
 * unregistered kind. The registry only grows, and getAll returns a snapshot copy of its values.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnknownItem extends ProxyRelation {

	private static Map kindRegistry = new HashMap();

	private ItemKind kind;


	public static final UnknownItem UNHANDLED_ITEM = new UnknownItem(ItemKind.UNHANDLED_ITEM,
			"Unhandled item", "unhandledItem", "An item that could not be identified.");

	public static final UnknownItem NO_ITEM = new UnknownItem(ItemKind.NO_ITEM, "No item", "noItem", "An item that could not be identified.");

	static {
		kindRegistry.put(ItemKind.UNHANDLED_ITEM, UNHANDLED_ITEM);
		kindRegistry.put(ItemKind.NO_ITEM, NO_ITEM);
	}
	
	public UnknownItem(ItemKind kind, String name, String key, String description) {
		super(name, key, description);
		this.kind = kind;
	}

	public static UnknownItem getDefault() {
		return forKind(null);
	}

	public static UnknownItem forKind(ItemKind kind) {
		if (kind == null) {
			kind = ItemKind.UNHANDLED_ITEM;
		}

		UnknownItem item = (UnknownItem) kindRegistry.get(kind);
		if (item == null) {
			// For a new kind, the name becomes "Unknown " plus the kind's label, the key is the
			// kind's value, and the description is empty. Items built directly through the public
			// constructor are never cached.
			item = new UnknownItem(kind, "Unknown " + kind.getLabel(), kind.getValue(), "");
			kindRegistry.put(kind, item);
		}

		return item;
	}

	public static Set getAll() {
		return new HashSet(kindRegistry.values());
	}

	@Override
	public ItemKind getKind() {
		return kind;
	}

}
