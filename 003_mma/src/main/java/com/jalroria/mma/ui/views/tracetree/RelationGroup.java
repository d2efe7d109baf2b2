package com.jalroria.mma.ui.views.tracetree;

import java.util.List;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * The relation group container is used to group a set of links from and to a
 * node.
 *
 */
public class RelationGroup implements TraceItem {

	/**
	 * The kind denotes the metaclass of the relation.
	 */
	private final Metaclass kind;

	/**
	 * The items of the group, i.e. the nodes of the specified kind.
	 */
	private final List items;

	/**
	 * Creates a new group of relations of the specified kind.
	 *
	 * @param kind
	 *            -- the metaclass of the group items.
	 * @param items
	 *            -- the relations/associations that are part of the-group.
	 */
	RelationGroup(final Metaclass kind, final List items) {
		// The list is kept as given; in getGroupedChildren it is already sorted by display name.
		this.kind = kind;
		this.items = items;
	}

	/**
	 * Returns the kind of link or items in the group.
	 *
	 * @return -- the group kind.
	 */
	Metaclass getKind() {
		return kind;
	}

	/**
	 * Returns the items that are part of this group.
	 *
	 * @return -- the group items.
	 */
	List getItems() {
		// Returns the live list, so callers share it with the group.
		return items;
	}
}
