/*
 * Builds a metaclass mark list that omits the marks listed in the class comment. Titles are shown
 * or hidden according to the report writer's showTitles option. The writer is kept in a field for
 * later use.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

/**
 * Mark list of a metaclass without the parent, documentation, source, target and name marks.
 */
class ExcludedMarkSet extends MarkedItemList {

    final ModelReportWriter outer;

    ExcludedMarkSet(ModelReportWriter outer, MetaClass metaClass) {
        super(metaClass, outer.options.showTitles);
        this.outer = outer;

        // The removals run after the superclass constructor has filled the list from the
        // metaclass. Removing a mark that was never present leaves the list unchanged.
        this.items.remove(MarkKind.PARENT);

        this.items.remove(UmlMarkRegistry.documentationProperty);
        this.items.remove(UmlMarkRegistry.sourceRelation);
        this.items.remove(UmlMarkRegistry.targetRelation);
        this.items.remove(UmlMarkRegistry.nameProperty);
    }
}
