/*
 * Populator that builds an InterrelationMatrixJob from its action's selected elements and
 * reference filter, using the monitor that MatrixPopulator passes in.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class RelationKindMatrixJobFactory extends MatrixPopulator {
	final RelationKindMatrixAction parent;

	RelationKindMatrixJobFactory(RelationKindMatrixAction parent) {
		this.parent = parent;
	}

	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
		return new InterrelationMatrixJob(parent.elements, parent.kind, monitor);
	}

}
