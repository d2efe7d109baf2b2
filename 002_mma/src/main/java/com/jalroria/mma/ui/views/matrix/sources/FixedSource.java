/*
 * Holds a matrix, key and title fixed at construction and never recomputes them: rebuild does
 * nothing, every selection is accepted, and the element count is read from the matrix depth.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Non-dynamic source.
 */
public abstract class FixedSource implements ActivationSource {

    /**
     * Must be non-null for getElementCount, which calls getDepth on it.
     */
    private final MatrixModel matrix;

    /**
     * Accessor method.
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getKey()
     */
    public Object getActivation() {
        return key;
    }

    /**
     * Returned as-is by getTitle.
     */
    private final Object selection;

    /**
     * Returned by getActivation as the source's key.
     */
    private final Object key;

    public FixedSource(MatrixModel matrix,
            Object key,
            Object selection) {
        super();
        this.matrix = matrix;
        this.selection = selection;
        this.key = key;

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getSelection()
     */
    public Object getTitle() {
        return selection;
    }

    /** {@inheritDoc} */
    public MatrixDisplayMode getDisplayMode() {
        return MatrixDisplayMode.NORMAL;
    }

    /** {@inheritDoc} */
    public int getElementCount() {
        return matrix.getDepth();
    }

    /** {@inheritDoc} */
    public MatrixModel getMatrix() {
        return matrix;
    }

    /** {@inheritDoc} */
    public String validateSelection(EModelElement element) {
        // Null means the selection is accepted; since the matrix does not depend on it, nothing
        // changes.
        return null;
    }

    /** {@inheritDoc} */
    public void rebuild() {
        // nothing
    }

    /** {@inheritDoc} */
    public boolean isValid() {
        return true;
    }

    /** {@inheritDoc} */
    public boolean isSelectionBased() {
        return false;
    }
}
