/*
 * Matrix content in TRANSITIVE display mode whose relations are built from the base matrix's table
 * and then propagated, both steps reporting to the given monitor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class TransitiveMatrix extends AbstractMatrixModel2 implements MatrixContent {

	TransitiveMatrix(MatrixContent baseMatrix, IProgressMonitor monitor) {
		super(baseMatrix, MatrixDisplayMode.TRANSITIVE);
		this.model = new MatrixRelations(baseMatrix.getTable(), monitor);
		((MatrixRelations)this.model).propagateRelations(monitor);
    }
}
