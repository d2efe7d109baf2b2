package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A source that delegates calls to an inner source. Subclasses derive its
 * matrix from the matrix returned by the inner source.
 */
abstract class DelegatingSource implements MatrixSource {

    /**
     * The source to delegate to.
     */
    protected final MatrixSource source;

    /**
     * The matrix for this source. Set by subclasses.
     */
    protected MatrixModel matrix;

    /**
     * Fixed at construction; it does not follow the inner source's mode.
     */
    private final MatrixDisplayMode mode;

    protected DelegatingSource(MatrixSource source, MatrixDisplayMode mode) {
        super();
        this.source = source;
        this.mode = mode;
    }

    public String checkElement(EModelElement umlItem) {
        return null;
    }

    /**
     * The inner source is not refreshed here. The derived matrix is built once by the subclass
     * constructor.
     */
    public void refresh() {
        //nothing

    }

    public Object getKey() {
        return source.getKey();
    }

    public Object getSelection() {
        return source.getSelection();
    }

    public MatrixModel getMatrix() {
        return matrix;
    }

    /**
     * Subclasses must assign matrix in their constructor before this is called.
     */
    public int getCount() {
        return matrix.getRelationCount();
    }

    public MatrixDisplayMode getMode() {
        return mode;
    }

    public boolean isActive() {
        return source.isActive();
    }

    /**
     * Always false, even when the inner source is dynamic.
     */
    public boolean isDynamic() {
        return false;
    }

}
