/*
 * Matrix populator for StateMachineTransitionsAction that builds its activation source from the
 * owning action's element and settings.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.CompleteNodeFilter;
import com.jalroria.mma.ui.views.matrix.NormalMatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class StateMachineTransitionsLoadJob extends MatrixPopulator {

	StateMachineTransitionsLoadJob(StateMachineTransitionsAction stateMachineTransitionsAction) {
		this.owner = stateMachineTransitionsAction;
	}

	/**
	 * Compute matrix model.
	 */
	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
		// A NormalMatrixView wraps a StateMachineMatrixAction and applies a CompleteNodeFilter,
		// with the same monitor passed to both for progress reporting.
		return new NormalMatrixView(new StateMachineMatrixAction(owner.element, owner.view, owner.view.getLabel(), owner.includeTransitions, monitor), new CompleteNodeFilter(), monitor);
	}

	final StateMachineTransitionsAction owner;
}
