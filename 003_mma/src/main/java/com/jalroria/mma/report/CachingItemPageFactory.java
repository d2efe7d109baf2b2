/*
 * Builds the mark-collection page for a metaclass only once and returns that same page on later
 * calls. A relation page is chosen when the item kind's category is RELATION.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.HashMap;
import java.util.Map;

class CachingItemPageFactory {

	private Map pagesByItem = new HashMap();
	
	MarkCollection itemPageFor(Metaclass item, boolean showAllLabels) {

		MarkCollection page = (MarkCollection) pagesByItem.get(item);
		if (page == null) {
	        if (ItemKindCategory.RELATION.equals(item.getItemKind().getCategory())) {
	            page = new RelationItemPage(this, item, showAllLabels);
	        } else {
	            page = new NonRelationItemPage(this, item, showAllLabels);
	        }
	        // Pages are cached by metaclass alone, so the showAllLabels value of the first call
	        // stays fixed for that item.
	        pagesByItem.put(item, page);
		}
	    return page;
	}

}
