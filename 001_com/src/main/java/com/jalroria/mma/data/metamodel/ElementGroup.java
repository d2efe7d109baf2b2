/*
 * A named group with no parent, carrying a Severity kind and a set of OrderedRelationship items.
 * Adding the same item twice keeps one copy, by equals. getItems hands out the live set, so
 * callers see and make changes in place.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Severity;

import java.util.HashSet;
import java.util.Set;

public class ElementGroup extends NamedElement2 implements CategorizedType {

	private final Set items = new HashSet();
	private final Severity kind;

	public ElementGroup(String name, String description, Severity kind) {
		super(name, description);
		this.kind = kind;
	}

	public Set getItems() {
		return items;
	}

	public void addItem(OrderedRelationship item) {
		items.add(item);
	}

	@Override
	public NamedElement2 getParent() {
		return null;
	}

	@Override
	public Severity getKind() {
		return kind;
	}

	@Override
	public String getName() {
		return super.getName();
	}
}
