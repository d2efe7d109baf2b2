/*
 * Supplies fixed answers for an activation source over one matrix. The key serves as activation,
 * the value as title, and the element count is the matrix depth. Selection is never used,
 * validation always passes and rebuild does nothing.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

public abstract class MatrixTaskBase implements ActivationSource {

	private final MatrixModel matrix;
	private final Object value;
	private final Object key;

	public MatrixTaskBase(MatrixModel matrix, Object key, Object value) {

		this.matrix = matrix;
		this.value = value;
		this.key = key;
	}

	@Override
	public Object getActivation() {
		return key;
	}

	@Override
	public Object getTitle() {
		return value;
	}

	@Override
	public MatrixDisplayMode getDisplayMode() {
		return MatrixDisplayMode.NORMAL;
	}

	@Override
	public int getElementCount() {
		return matrix.getDepth();
	}

	@Override
	public MatrixModel getMatrix() {
		return matrix;
	}

	@Override
	public boolean isSelectionBased() {

		return false;
	}
	
	@Override
	public String validateSelection(EModelElement element) {

		return null;
	}

	@Override
	public boolean isValid() {

		return true;
	}
	
	@Override
	public void rebuild() {
		// NOP
	}
}
