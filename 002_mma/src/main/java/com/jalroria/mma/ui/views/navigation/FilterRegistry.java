/*
 * Builds one shared list when the class loads, with three filters in fixed order: all
 * relationships, navigable associations, then all references.
 */
package com.jalroria.mma.ui.views.navigation;

import java.util.ArrayList;
import java.util.List;

public class FilterRegistry {

	public static final List FILTERS;

	static {
		FILTERS = new ArrayList();

		FILTERS.add(new AllRelationshipsFilter());
		FILTERS.add(new NavigableAssociationsFilter());
		FILTERS.add(new AllReferencesFilter());
	}
}
