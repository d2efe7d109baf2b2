package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Non-dynamic source.
 */
public abstract class FixedSource implements MatrixSource {

    /**
     * Matrix, key and selection are fixed at construction. refresh does nothing and the mode is
     * always NORMAL.
     */
    private final MatrixModel matrix;

    /**
     * Accessor method.
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getKey()
     */
    public Object getKey() {
        return key;
    }

    private final Object selection;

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
    public Object getSelection() {
        return selection;
    }

    /** {@inheritDoc} */
    public MatrixDisplayMode getMode() {
        return MatrixDisplayMode.NORMAL;
    }

    /** {@inheritDoc} */
    public int getCount() {
        // This is the number of relations in the matrix, not a number of elements.
        return matrix.getRelationCount();
    }

    /** {@inheritDoc} */
    public MatrixModel getMatrix() {
        return matrix;
    }

    /** {@inheritDoc} */
    public String checkElement(EModelElement element) {
        return null;
    }

    /** {@inheritDoc} */
    public void refresh() {
        // nothing
    }

    /** {@inheritDoc} */
    public boolean isActive() {
        // Always true. A fixed source never reports itself inactive.
        return true;
    }

    /** {@inheritDoc} */
    public boolean isDynamic() {
        // Not dynamic, so checkElement only ever returns null and changes nothing.
        return false;
    }
}
