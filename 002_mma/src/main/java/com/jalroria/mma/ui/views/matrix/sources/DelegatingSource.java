package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A source that delegates calls to an inner source. Subclasses derive its
 * matrix from the matrix returned by the inner source.
 */
abstract class DelegatingSource implements ActivationSource {

    /**
     * The source to delegate to.
     */
    protected final ActivationSource source;

    /**
     * The matrix for this source. Set by subclasses.
     */
    protected MatrixModel matrix;

    /**
     * Fixed at construction; it does not follow the inner source's mode.
     */
    private final MatrixDisplayMode mode;

    protected DelegatingSource(ActivationSource source, MatrixDisplayMode mode) {
        super();
        this.source = source;
        this.mode = mode;
    }

    public String validateSelection(EModelElement umlItem) {
        return null;
    }

    /**
     * The inner source is not refreshed here. The derived matrix is built once by the subclass
     * constructor.
     */
    public void rebuild() {
        //nothing

    }

    public Object getActivation() {
        return source.getActivation();
    }

    public Object getTitle() {
        return source.getTitle();
    }

    public MatrixModel getMatrix() {
        return matrix;
    }

    /**
     * Subclasses must assign matrix in their constructor before this is called.
     */
    public int getElementCount() {
        return matrix.getDepth();
    }

    public MatrixDisplayMode getDisplayMode() {
        return mode;
    }

    public boolean isValid() {
        return source.isValid();
    }

    /**
     * Always false, even when the inner source is dynamic.
     */
    public boolean isSelectionBased() {
        return false;
    }

}
