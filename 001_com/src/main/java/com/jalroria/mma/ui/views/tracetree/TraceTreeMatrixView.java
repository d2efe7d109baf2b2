/*
 * Matrix task that shows a direct-relation matrix over the given element set, for the relation
 * type held by the owning action, under the title "Trace Tree View".
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;

import java.util.Set;

final class TraceTreeMatrixView extends MatrixTaskBase {
    final LinkAction3 owner;

    TraceTreeMatrixView(final LinkAction3 owner, final Set elements) {
        super(new DirectRelationMatrix(elements, null), owner.relationType, "Trace Tree View");
        this.owner = owner;
    }
}
