/*
 * A leaf item that takes only group, kind, name and description. All other LeafItem settings are
 * fixed, with null for the text and style arguments.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

public class SimpleItem extends LeafItem {
	public SimpleItem(GroupItem group, ItemKind kind, String name,
			String description) {
		super(group, kind, name, description, true, false, false, false, false,
				true, null, true, false, false, null);
	}
}
