/*
 * Builds the mark list for a metaclass as the base list does, using the section's showTitles
 * option. It then drops the parent, documentation, source, target and name kinds from its items.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

class ReducedMarkSet extends MarkedItemList {
	final PropertiesSection owner;

	ReducedMarkSet(PropertiesSection section, MetaClass meta) {
		super(meta, section.context.showTitles);
		owner = section;
		items.remove(MarkKind.PARENT);
		items.remove(UmlMarkRegistry.documentationProperty);
		items.remove(UmlMarkRegistry.sourceRelation);
		items.remove(UmlMarkRegistry.targetRelation);
		items.remove(UmlMarkRegistry.nameProperty);
	}
}
