/*
 * Transitive display mode: builds a MatrixRelations over the source's matrix, propagates relations
 * through it, and uses the result as this view's matrix.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class TransitiveMatrixView extends AbstractMatrixDecorator implements ActivationSource
{
	
	TransitiveMatrixView(ActivationSource viewReferenceList, IProgressMonitor monitor)
	{
		super(viewReferenceList, MatrixDisplayMode.TRANSITIVE);
		final MatrixRelations relations = new MatrixRelations(viewReferenceList.getMatrix(), monitor);
		relations.propagateRelations(monitor);
		matrix = relations;
	}
	
}
