/*
 * Builds one mark list per metaclass on first request and caches it: relation-category metaclasses
 * get a RelationMarkList, others an ElementMarkList, and later requests return the cached list.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.HashMap;
import java.util.Map;

public class MarkListRegistry {

	private Map cache = new HashMap();
	
	MarkedItemList getMarkList(MetaClass metaClass, boolean filtered) {
		MarkedItemList list = (MarkedItemList) cache.get(metaClass);
		if (list == null) {
			if (ItemKindCategory.RELATION.equals(metaClass.getItemKind().getCategory())) {
				list = new RelationMarkList(this, metaClass, filtered);
			} else {
				list = new ElementMarkList(this, metaClass, filtered);
			}
			cache.put(metaClass, list);
		}
		return list;
	}

}
