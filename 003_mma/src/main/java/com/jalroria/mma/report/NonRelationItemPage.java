/*
 * Mark collection for a metaclass page that drops the PARENT mark and the documentation property
 * from the inherited marks. It keeps a reference to the factory that built it.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

class NonRelationItemPage extends MarkCollection {
	final CachingItemPageFactory factory;

    NonRelationItemPage(CachingItemPageFactory factory, Metaclass metaclass, boolean showAllLabels) {
        super(metaclass, showAllLabels);

        this.factory = factory;
        marks.remove(MarkKind.PARENT);
        marks.remove(UmlMarkRegistry.documentationProperty);
    }
}
