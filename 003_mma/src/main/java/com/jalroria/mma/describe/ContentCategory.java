package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * The section of a guideline page that a metaclass is listed in: elements, diagrams or relations.
 * An interface metaclass has no item kind of its own; the metaclasses realizing it may be of any
 * kind, so it is MIXED.
 */
public enum ContentCategory {
	ELEMENT,
	DIAGRAM,
	RELATION,
	MIXED;

	static ContentCategory filterOf(Metaclass metaclass) {
		if (metaclass.getItemKind() == null) {
			return MIXED;
		}
		ItemKindCategory category = metaclass.getItemKind().getCategory();
		if (ItemKindCategory.DIAGRAM.equals(category)) {
			return DIAGRAM;
		}
		if (ItemKindCategory.RELATION.equals(category)) {
			return RELATION;
		}
		return ELEMENT;
	}
}
