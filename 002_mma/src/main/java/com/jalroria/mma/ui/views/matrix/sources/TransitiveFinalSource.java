/*
 * Builds a transitive view over the inner source's matrix, wrapping it in a monitored transitive
 * matrix when it is a FilteredBase, as TransitiveSource produces.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.FilteredBase;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.MonitoredTransitiveMatrix;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Transitive abstraction of the matrix.
 */
public class TransitiveFinalSource extends DelegatingSource {

    public TransitiveFinalSource(ActivationSource source, IProgressMonitor monitor) {
        super(source, MatrixDisplayMode.TRANSITIVE_FINAL);
        MatrixModel inner = source.getMatrix();
        if (inner instanceof FilteredBase) {
            this.matrix = new MonitoredTransitiveMatrix((FilteredBase) inner,
                    monitor);
        } else {
            // Any other matrix is reused unchanged, though the mode still reports
            // TRANSITIVE_FINAL.
            this.matrix = inner;
        }
    }
}
