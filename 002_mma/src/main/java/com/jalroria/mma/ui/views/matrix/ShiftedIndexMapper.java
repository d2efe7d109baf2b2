/*
 * TruncatedLabels variant whose limit is the given value plus 40; it also keeps the MatrixPanel it
 * was created for.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.TextMetrics;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

class ShiftedIndexMapper extends TruncatedLabels {
    final MatrixPanel menuBuilder;

    ShiftedIndexMapper(MatrixPanel connectionmatrixview, TextMetrics indexmetrics, EModelElement mainindex, Collection subindex) {
        super(indexmetrics, mainindex, subindex);
        menuBuilder = connectionmatrixview;
    }

    @Override
    protected int computeLimit(int i) {
        // Example: computeLimit(100) returns 140.
        return i + 40;
    }
}
