/*
 * Shows an ActivityFlowMatrix for its element under a fixed label. The matrix is created on the
 * first request and cached in table.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.ActivityFlowMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class LabelledMatrixSource extends ActivationMatrixSource {

	private final String label;

	public LabelledMatrixSource(EModelElement element, String matrix, IProgressMonitor monitor) {
		super(element, true);
		label = matrix;
	}

	public MatrixModel getTable() {
		// getTable builds with a NullProgressMonitor, so call matrixFor first to get progress
		// reporting on the first build.
		return matrixFor(new NullProgressMonitor());
	}

	public MatrixModel matrixFor(IProgressMonitor monitor) {
		if(table == null) {
			table = new ActivityFlowMatrix(element, monitor);
		}
		return table;
	}

	public Object getSelection() {
		return label;
	}

}
