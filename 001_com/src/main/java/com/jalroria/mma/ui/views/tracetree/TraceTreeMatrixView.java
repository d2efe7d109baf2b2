package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.matrix.BaseMatrixAgent;
import com.jalroria.mma.ui.views.matrix.SetMatrixAgent;

import java.util.Set;

/**
 * Matrix agent over a fixed set of elements. It uses the owning action's relation type and the
 * title "Trace Tree View".
 */
final class TraceTreeMatrixView extends BaseMatrixAgent {
    final LinkAction3 owner;

    TraceTreeMatrixView(final LinkAction3 owner, final Set elements) {
        super(new SetMatrixAgent(elements, null), owner.relationType, "Trace Tree View");
        this.owner = owner;
    }
}
