/*
 * Selects the marks shown in an element's property block in the printout: it starts from the
 * kind's full mark collection and drops the parent, documentation, source, target and name marks.
 * ReportWriter renders documentation separately in describeDocumentation, so keeping that mark
 * here would print it twice.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

class ReportMarkSelection extends MarkCollection {

    final ReportWriter owner;

    ReportMarkSelection(ReportWriter owner, Metaclass kind) {
        // The base collection is built with the owner's diagram setting, so owner.options must
        // already be set.
        super(kind, owner.options.includeDiagrams);
        this.owner = owner;
        marks.remove(MarkKind.PARENT);
        marks.remove(UmlMarkRegistry.documentationProperty);
        marks.remove(UmlMarkRegistry.sourceRelation);
        marks.remove(UmlMarkRegistry.targetRelation);
        marks.remove(UmlMarkRegistry.nameProperty);
        
    }
}
