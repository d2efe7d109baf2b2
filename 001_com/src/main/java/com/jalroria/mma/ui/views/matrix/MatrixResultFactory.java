package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Each build creates a new TransitiveMatrix from the view's active matrix.
 */
class MatrixResultFactory extends MatrixPopulator
{
    final MatrixView view;
    
	MatrixResultFactory(MatrixView aMatrixView)
	{
		super();
        this.view = aMatrixView;
	}

	/* (non-Javadoc)
	 * @see MatrixPopulator#buildView(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected MatrixContent buildView(IProgressMonitor monitor)
	{
		// Create the first set of relations.
		return new TransitiveMatrix(view.activeMatrix, monitor);
	}
}
