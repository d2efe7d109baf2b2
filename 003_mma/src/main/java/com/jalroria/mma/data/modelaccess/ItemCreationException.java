/*
 * Exception carrying the item kind and the parent for which creation failed. The message joins the
 * kind's label with the parent's toString, such as "Could not create a Class within a Package", so
 * neither may be null.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

/**
 * Thrown when an item could not be created within a parent.
 */
public class ItemCreationException extends ModelAccessException
{
	private final ItemKind itemKind;
	private final Object parent;
	private static final long serialVersionUID = 1L;

	ItemCreationException(final Object parent, final ItemKind itemKind) {
		super(new StringBuilder("Could not create a ").append(itemKind.getLabel())
			.append(" within a ").append(parent.toString()).toString());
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
