/*
 * Populator task that builds an interconnection matrix over the trace menu's selection. The matrix
 * is filtered by one link metaclass and reports to the monitor that MatrixPopulator supplies.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class DerivedInterconnectionTask extends MatrixPopulator {

	private final Metaclass element;
	final DerivedInterconnectionCallback owner;

	public DerivedInterconnectionTask(final DerivedInterconnectionCallback owner, final Metaclass element) {
		this.owner= owner;
		this.element= element;
	}

	@Override
	protected ActivationSource buildMatrix(final IProgressMonitor monitor) {
		// Reaches the selection through the callback's owning TraceMatrixMenu.
		return new InterconnectionMatrixView(owner.owner.selectedElements, monitor, element);
	}

}
