/*
 * A named concept that holds items for an owning group item. addItems appends the given list in
 * order, getItems returns the live list itself, and the category is resolved through the owner.
 */
package com.jalroria.mma.data.metamodel;

import java.util.ArrayList;
import java.util.List;

public class ItemCollection extends Concept implements Named {

	private final List items = new ArrayList();

	private final GroupItem owner;

	public ItemCollection(GroupItem owner, String name, String description) {
		super(name, description);
		this.owner = owner;
	}

	public List getItems() {
		return items;
	}

	public void addItems(List items) {
		this.items.addAll(items);
	}

	@Override
	public Concept getParent() {
		return owner;
	}

	@Override
	public Category getGroup() {
		return getParent().getGroup();
	}

}
