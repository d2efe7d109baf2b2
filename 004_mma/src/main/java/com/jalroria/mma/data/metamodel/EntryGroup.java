/*
 * A named concept that holds target entries for an owning group item. Entries keep insertion
 * order, getEntries returns the live list itself, and the category is taken from the owner.
 */
package com.jalroria.mma.data.metamodel;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup extends Concept implements Named {

	private final List entries = new ArrayList();

	private final GroupItem owner;

	public EntryGroup(GroupItem owner, String name, String description) {
		super(name, description);
		this.owner = owner;
	}

	public void addEntry(TargetEntry entry) {
		entries.add(entry);
	}

	@Override
	public Concept getParent() {
		return owner;
	}

	public List getEntries() {
		return entries;
	}

	@Override
	public Category getGroup() {
		return owner.getGroup();
	}

}
