/*
 * Mark collection for a metaclass shown as a relation page. The PARENT mark and the documentation
 * property are dropped, and an OWNER mark is added depending on the metaclass.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

class RelationItemPage extends MarkCollection {
	final CachingItemPageFactory factory;

    RelationItemPage(CachingItemPageFactory factory, Metaclass metaclass, boolean showAllLabels) {
        super(metaclass, showAllLabels);

        this.factory = factory;
        marks.remove(MarkKind.PARENT);
        marks.remove(UmlMarkRegistry.documentationProperty);
        // For the relation category, when the referrer list lacks sourceRelation, OWNER goes first
        // under the label "Source"; when sourceRelation is present, no OWNER is added. Other
        // categories get OWNER appended at the end.
        if (ItemKindCategory.RELATION.equals(metaclass.getItemKind().getCategory())) {
		    if (!metaclass.getReferrerList().contains(UmlMarkRegistry.sourceRelation)) {
		        marks.add(0, MarkKind.OWNER);
		        labelOverrides.put(MarkKind.OWNER, "Source");
		    }
        } else {
            marks.add(MarkKind.OWNER);
        }
    }
}
