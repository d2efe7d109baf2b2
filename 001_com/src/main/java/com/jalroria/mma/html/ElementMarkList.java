/*
 * Mark list that MarkListRegistry builds for metaclasses outside the relation category; it keeps
 * the inherited sorted list but drops the parent mark and the documentation property.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

class ElementMarkList extends MarkedItemList {

	final MarkListRegistry registry;
	
	ElementMarkList(MarkListRegistry registry, MetaClass metaClass, boolean filtered) {
		super(metaClass, filtered);
		this.registry = registry;
		
		items.remove(MarkKind.PARENT);
		items.remove(UmlMarkRegistry.documentationProperty);
	}
	
}
