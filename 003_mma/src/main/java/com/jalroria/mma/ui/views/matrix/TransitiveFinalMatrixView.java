/*
 * Transitive-final display mode: wraps a MatrixRelations source matrix in an EndToEndCalculator,
 * and shows any other matrix as it is.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class TransitiveFinalMatrixView extends AbstractMatrixDecorator
{
	
	TransitiveFinalMatrixView(ActivationSource viewReferenceList, IProgressMonitor monitor)
	{
		super(viewReferenceList, MatrixDisplayMode.TRANSITIVE_FINAL);
		MatrixModel origMatrix = viewReferenceList.getMatrix();
		if (origMatrix instanceof MatrixRelations)
		{
			// Only a MatrixRelations can be handed to the calculator, which also receives the
			// monitor.
			matrix = new EndToEndCalculator((MatrixRelations) origMatrix, monitor);
		}
		else
		{
			matrix = origMatrix;
		}
	}
	
}
