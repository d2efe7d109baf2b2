/*
 * Signals that an item of the given kind could not be created under a parent. The message uses the
 * kind's label and the parent's toString, so both arguments must be non-null.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

public class ItemCreationException extends ModelAccessException {

	private static final long serialVersionUID = 1L;
	private final ItemKind itemKind;
	private final Object parent;
	
	ItemCreationException(Object parent, ItemKind itemKind) {
		super("Could not create a " + itemKind.getLabel() + " within a " + parent.toString());
		this.itemKind = itemKind;
		this.parent = parent;
	}

	public ItemKind getItemKind() {
		return itemKind;
	}
	public Object getParent() {
		return parent;
	}
}
