/*
 * Holds the unfiltered activation source and the active filter actions in the order they were
 * switched on. The filtered source is rebuilt by stacking one LabeledSource per active filter on
 * top of the unfiltered one. Each filter creates its rule against the matrix of the layer below
 * it, so the order of the list changes the result. resetFilters unchecks every filter and returns
 * the unfiltered source.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.sources.LabeledSource;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FilterManager {
    /**
     * Unfiltered source that every chain starts from; it is assigned only in the constructor.
     */
    private ActivationSource current;

    private List activeFilters;

    final MatrixView view;

    FilterManager(MatrixView matrixview, ActivationSource matrixsource) {
        view = matrixview;
        activeFilters = new ArrayList();
        current = matrixsource;
    }

    ActivationSource applyFilter(MatrixFilterAction matrixfilteraction, ActivationSource matrixsource,
            boolean flag) {
        // The list changes only when the state really changes, so each action appears in it at
        // most once.
        if (flag && !activeFilters.contains(matrixfilteraction))
            activeFilters.add(matrixfilteraction);
        else if (!flag && activeFilters.contains(matrixfilteraction))
            activeFilters.remove(matrixfilteraction);
        // With no active filter both branches return current; otherwise the whole chain is rebuilt
        // from current rather than extended.
        if (!(matrixsource instanceof LabeledSource) || !activeFilters.isEmpty()) {
            // rebuild the filter chain on top of the unfiltered source
            BaseRelationMatrix relationmatrix = (BaseRelationMatrix) current.getMatrix();
            matrixsource = current;
            for (Iterator iterator = activeFilters.iterator(); iterator.hasNext();) {
                MatrixFilterAction matrixfilteraction1 = (MatrixFilterAction) iterator.next();
                MatrixStrategy matrixstrategy = matrixfilteraction1.createRule(relationmatrix);
                // A null rule, such as a cancelled dialog, removes that filter and returns null
                // before the content is disposed, so the caller keeps its previous source.
                if (matrixstrategy == null) {
                    iterator.remove();
                    return null;
                }
                matrixsource = new LabeledSource(matrixsource, matrixstrategy);
                // The next filter builds its rule against the matrix produced by this layer.
                relationmatrix = (BaseRelationMatrix) matrixsource.getMatrix();
            }
        } else {
            matrixsource = current;
        }
        // Content is disposed whenever a source is returned, so the caller must create the matrix
        // display again.
        view.disposeContent();
        return matrixsource;
    }

    ActivationSource resetFilters() {
        MatrixFilterAction matrixfilteraction;
        // The loop's update clause calls clearChecked after each next(), so every active action is
        // unchecked before the list is cleared.
        for (Iterator iterator = activeFilters.iterator(); iterator
                .hasNext(); matrixfilteraction.clearChecked()) {
            matrixfilteraction = (MatrixFilterAction) iterator.next();
        }

        activeFilters.clear();
        return current;
    }
}
