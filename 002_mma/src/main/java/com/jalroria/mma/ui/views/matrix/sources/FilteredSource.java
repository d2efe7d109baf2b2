/*
 * Wraps the inner source's matrix in a relation filter using the given element filter and computes
 * it inside the constructor, reporting to the monitor, so the source is ready to display once
 * constructed; the display mode is normal.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.ElementFilter;
import com.jalroria.mma.ui.views.matrix.calc.FilteredRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Filters relations in the matrix.
 */
public class FilteredSource extends DelegatingSource {

    public FilteredSource(ActivationSource source, ElementFilter filter,
            IProgressMonitor monitor) {
        super(source, MatrixDisplayMode.NORMAL);
        MatrixModel inner = source.getMatrix();
        this.matrix = new FilteredRelationMatrix(inner, filter, monitor);
        ((FilteredRelationMatrix) matrix).calculate(monitor);
    }
}
