/*
 * Populator task that builds, for its action, an interconnection matrix of the action's selection
 * limited to the action's reference filter.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class ElementKindMatrixTask extends MatrixPopulator {

	final ElementKindMatrixAction action;

	ElementKindMatrixTask(final ElementKindMatrixAction action) {
		this.action= action;
	}

	@Override
	protected ActivationSource buildMatrix(final IProgressMonitor monitor) {
		// Uses the constructor that takes the filter before the monitor.
		return new InterconnectionMatrixView(action.selection, action.kind, monitor);
	}



}
