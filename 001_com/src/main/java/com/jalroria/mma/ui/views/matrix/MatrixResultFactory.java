/*
 * MatrixPopulator whose buildMatrix returns a new TransitiveMatrixView. It is built from the
 * owning MatrixView's currentMatrix and receives the caller's progress monitor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class MatrixResultFactory extends MatrixPopulator
{
    final MatrixView view;
    
	MatrixResultFactory(MatrixView aMatrixView)
	{
		super();
        this.view = aMatrixView;
	}

	/* (non-Javadoc)
	 * @see MatrixPopulator#buildMatrix(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor)
	{
		// Create the first set of relations.
		return new TransitiveMatrixView(view.currentMatrix, monitor);
	}
}
