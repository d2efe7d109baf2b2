/*
 * Wraps the inner source's matrix in a FilteredBase and computes it during construction, reporting
 * to the monitor; the result is the FilteredBase that TransitiveFinalSource looks for.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.FilteredBase;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Transitive abstraction of the matrix.
 */
public class TransitiveSource extends DelegatingSource implements ActivationSource {

    public TransitiveSource(ActivationSource source, IProgressMonitor monitor) {
        super(source, MatrixDisplayMode.TRANSITIVE);
        this.matrix = new FilteredBase(source.getMatrix(), monitor);
        ((FilteredBase) matrix).calculate(monitor);
    }

}
