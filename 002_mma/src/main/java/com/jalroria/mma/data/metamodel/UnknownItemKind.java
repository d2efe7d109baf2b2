/*
 * Caches one unknown item per ItemKind in a static map. The static block puts in the two
 * predefined items. forKind creates and stores any other kind on first request, so later calls
 * return the same instance.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnknownItemKind  extends UnknownItem {
	
	private static Map registry = new HashMap();
	public static final UnknownItemKind UNHANDLED = new UnknownItemKind(ItemKind.UNHANDLED_ITEM, "Unhandled item", "unhandledItem", "An item that could not be identified.");
	public final static UnknownItemKind NO_ITEM = new UnknownItemKind(ItemKind.NO_ITEM, "No item", "noItem", "An item that could not be identified.");
	
	static {
		registry.put(ItemKind.UNHANDLED_ITEM, UNHANDLED);
		registry.put(ItemKind.NO_ITEM, NO_ITEM);
	}	

	public UnknownItemKind(ItemKind itemKind, String name, String referenceName, String usageMessage) {
		super(itemKind, name, referenceName, usageMessage, false);
	}

	public static UnknownItemKind defaultItem() {
		return forKind(null);
	}
	
	public static UnknownItemKind forKind(ItemKind kind) {
		// A null kind falls back to UNHANDLED_ITEM, which is how defaultItem gets the UNHANDLED
		// instance.
		if (kind == null) { kind = ItemKind.UNHANDLED_ITEM; }
		UnknownItemKind item = (UnknownItemKind) registry.get(kind); 
		if (item == null) {
			item = new UnknownItemKind(kind, "Unknown " + kind.getLabel(), kind.getValue(), "");
			registry.put(kind, item);
		}
		return item;
	}
	
	/**
	 * Returns a new set, so changing it does not touch the registry.
	 */
	public static Set allItems() {
		return new HashSet(registry.values());
	}

	
}
