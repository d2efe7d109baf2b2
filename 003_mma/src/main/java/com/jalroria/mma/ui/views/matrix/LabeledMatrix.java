/*
 * Wraps another activation source and adds one set of middle relations to its matrix. The extended
 * matrix is built once in the constructor and rebuild leaves it as it is. Selection checks,
 * activation, title, display mode and validity all go to the wrapped source. Wrappers can nest,
 * each adding one label to the chain.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

/**
 * An activation source whose matrix extends the matrix of another source by a
 * set of relations.
 */
class LabeledMatrix implements ActivationSource {
	private final MatrixModel matrix;
	private final String label;
	private final ActivationSource inner;

	public LabeledMatrix(final ActivationSource table, final MiddleRelations relations) {
		final MatrixModel inputMatrix = table.getMatrix();
		label = relations.getLabel();
		// A relation matrix is extended with a TripleMatrix and a distance matrix with a
		// WeightedMatrix; any other kind leaves matrix null.
		if (inputMatrix instanceof RelationMatrix) {
			matrix = new TripleMatrix((RelationMatrix) inputMatrix, relations);
		} else if (inputMatrix instanceof ShortestDistanceMatrix) {
			matrix = new WeightedMatrix((ShortestDistanceMatrix) inputMatrix, relations);
		} else {
			matrix = null;
		}
		inner = table;
	}

	@Override
	public String validateSelection(final EModelElement selection) {
		return inner.validateSelection(selection);
	}

	@Override
	public void rebuild() {
		// Intentionally empty.
	}

	@Override
	public Object getActivation() {
		return inner.getActivation();
	}

	@Override
	public Object getTitle() {
		return inner.getTitle();
	}

	@Override
	public MatrixModel getMatrix() {
		return matrix;
	}

	@Override
	public int getElementCount() {
		return matrix.getDepth();
	}

	@Override
	public MatrixDisplayMode getDisplayMode() {
		return inner.getDisplayMode();
	}

	@Override
	public boolean isValid() {
		return inner.isValid();
	}

	@Override
	public boolean isSelectionBased() {
		return inner.isSelectionBased();
	}

	public ActivationSource getInner() {
		return inner;
	}

	public String getFullLabel() {
		String l = label;
		// Walks down nested wrappers, so an inner label A under this label B yields "A > B".
		if (inner instanceof LabeledMatrix) {
			l = new StringBuilder(String.valueOf(((LabeledMatrix) inner).getFullLabel())).append(" > ").append(l)
					.toString();
		}
		return l;
	}

}
