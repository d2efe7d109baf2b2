/*
 * Transitive activation source whose matrix is an ActivityFlowMatrix of the element, built on
 * first request and cached in the inherited matrix field.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.ActivityFlowMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class ActivityFlowsMatrix extends ActivationMatrixJob {

	private final String label;

	public ActivityFlowsMatrix(EModelElement element, String label,
			IProgressMonitor plm) {
		super(element, true);
		this.label = label;
	}

	@Override
	public MatrixModel getMatrix() {
		// The constructor's monitor is not stored, so the lazy build reports to a
		// NullProgressMonitor.
		return buildMatrix(new NullProgressMonitor());
	}

	private MatrixModel buildMatrix(IProgressMonitor plm) {
		if (matrix == null) {
			matrix = new ActivityFlowMatrix(element, plm);
		}
		return matrix;
	}

	@Override
	public Object getActivation() {
		// Returns the constructor label in place of the base class's null.
		return label;
	}

}
