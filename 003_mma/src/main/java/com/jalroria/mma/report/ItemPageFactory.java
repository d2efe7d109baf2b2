/*
 * Variant of the caching factory that skips the cache. Each call builds a new relation or
 * non-relation page, so repeated calls for one metaclass yield separate objects.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;

class ItemPageFactory extends CachingItemPageFactory {

	@Override
	MarkCollection itemPageFor(Metaclass metaclass, boolean isTooltip) {
		MarkCollection page;
		if (ItemKindCategory.RELATION.equals(metaclass.getItemKind().getCategory())) {
		    page = new RelationItemPage(this, metaclass, isTooltip);
		} else {
		    page = new NonRelationItemPage(this, metaclass, isTooltip);				
		}
		return page;
    }     
}
