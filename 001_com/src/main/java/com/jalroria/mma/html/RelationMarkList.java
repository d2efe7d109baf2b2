/*
 * Mark list for relation metaclasses: drops the parent mark and documentation property, and when
 * the metaclass has no source relation property it puts the owner mark first, labelled Source.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

class RelationMarkList extends MarkedItemList {
	
	final MarkListRegistry registry;
	RelationMarkList(MarkListRegistry registry, MetaClass metaClass, boolean filtered) {
		super(metaClass, filtered);
		this.registry = registry;
		
		items.remove(MarkKind.PARENT);
		items.remove(UmlMarkRegistry.documentationProperty);

 
		if (ItemKindCategory.RELATION.equals(metaClass.getItemKind().getCategory())) {
			if (!metaClass.getPropertyKinds().contains(UmlMarkRegistry.sourceRelation)) {
				items.add(0, MarkKind.OWNER);
				labels.put(MarkKind.OWNER, "Source");
			}
		} else {
			// Outside the relation category the owner mark is appended last with its own label.
			items.add(MarkKind.OWNER);
		}

	}

}
