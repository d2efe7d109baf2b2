/*
 * Normal display mode: replaces the source's matrix with a FilteredElementView that applies the
 * given exclusions, then propagates relations through it, with both steps reporting to the same
 * monitor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

public class NormalMatrixView extends AbstractMatrixDecorator
{
	public NormalMatrixView(ActivationSource referenceList, ElementExclusion exclusions, IProgressMonitor monitor)
	{
		super(referenceList, MatrixDisplayMode.NORMAL);
		MatrixModel matrix = referenceList.getMatrix();
		this.matrix = new FilteredElementView(matrix, exclusions, monitor);
		((FilteredElementView) this.matrix).propagateRelations(monitor);
	}
}
