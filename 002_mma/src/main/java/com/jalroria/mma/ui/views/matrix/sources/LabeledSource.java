package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixStrategy;
import com.jalroria.mma.ui.views.matrix.calc.ComposedMatrix;
import com.jalroria.mma.ui.views.matrix.calc.DistanceMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.RelationMatrix;
import com.jalroria.mma.ui.views.matrix.calc.WeightedMatrix;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wrapper for other sources that generates alternative matrices.
 */
public class LabeledSource implements ActivationSource {

    private final MatrixModel matrix;

    private final ActivationSource inner;

    private final String label;

    public LabeledSource(ActivationSource inner, MatrixStrategy strategy) {
        // Built once from the inner source's current matrix. refresh here does nothing.
        MatrixModel matrix = inner.getMatrix();
        this.label = strategy.getLabel();
        // Relation matrices are composed and distance matrices weighted. For any other type,
        // matrix stays null and getMatrix returns null.
        if (matrix instanceof RelationMatrix) {
            this.matrix = new ComposedMatrix((RelationMatrix) matrix, strategy);
        } else if (matrix instanceof DistanceMatrix) {
            this.matrix = new WeightedMatrix((DistanceMatrix) matrix, strategy);
        } else {
            this.matrix = null;
        }
        this.inner = inner;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#checkElement(org.eclipse.emf.ecore.EModelElement)
     */
    public String validateSelection(EModelElement umlItem) {
        // The inner source may rebuild its own elements on this call, but the matrix held here is
        // not rebuilt.
        return inner.validateSelection(umlItem);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#refresh()
     */
    public void rebuild() {
        // nothing
    }

    /**
     * Accessor method.
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getKey()
     */
    public Object getActivation() {
        return inner.getActivation();
    }

    /**
     * Accessor method.
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getSelection()
     */
    public Object getTitle() {
        return inner.getTitle();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getMatrix()
     */
    public MatrixModel getMatrix() {
        return matrix;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getCount()
     */
    public int getElementCount() {
        // Counts relations in the derived matrix, which requires the inner matrix to have been a
        // relation or distance matrix.
        return matrix.getDepth();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getMode()
     */
    public MatrixDisplayMode getDisplayMode() {
        // Mode, key, selection, activity and dynamic status all come from the inner source, so
        // wrapping changes only the matrix and the label.
        return inner.getDisplayMode();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#isActive()
     */
    public boolean isValid() {
        return inner.isValid();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#isDynamic()
     */
    public boolean isSelectionBased() {
        return inner.isSelectionBased();
    }

    /** Accessor method. */
    public ActivationSource getInner() {
        return inner;
    }

    /**
     * Returns a path of filter descriptions for this source: the label of the
     * innermost labeled source first, then the labels of the sources wrapping
     * it, separated by " > ".
     * 
     * @return The path
     */
    public String getPath() {
        // Example: a source labeled "B" wrapping one labeled "A" gives "A > B". Recursion stops at
        // the first inner source that is not a LabeledSource.
        String result = this.label;
        if (inner instanceof LabeledSource) {
            result = ((LabeledSource) inner).getPath() + " > " + result;
        }
        return result;
    }
}
