package com.jalroria.mma.ui.views.tracetree;

import java.util.Set;

import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;

/**
 * Creates a direct matrix with the specified filter.
 */
final class MatrixViewOpener extends MatrixTaskBase {

    /**
     * The base task receives the action's kind, which is null when all kinds are requested, with
     * the item set as the filter.
     */
    final MatrixLinkAction action;

    /**
     * Create an instance.
     *
     * @param action information source
     * @param items element list to create a matrix for
     */
    MatrixViewOpener(MatrixLinkAction action, Set items) {
	// add given elements as a filter
	super(new DirectRelationMatrix(items, null), action.kind, "Trace Tree View");
        this.action = action;
    }
}
