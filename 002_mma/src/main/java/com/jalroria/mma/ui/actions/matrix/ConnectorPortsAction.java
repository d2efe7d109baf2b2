package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Bridge between UI and data classes.
 * Matrix with all connected ports.
 */
class ConnectorPortsAction extends BaseMatrixAction {
	public ConnectorPortsAction(Shell shell, EModelElement element, ConnectedPortsSpec spec) {
		super(element, shell, spec.getLabel(), null);
		this.matrixAction = spec;
		// The filter is keyed on the protocol and accepts nothing unless that protocol is a
		// Collaboration.
		this.filter = new CollaborationFilter(this, spec.getOwnerType());
	}

	@Override
	public void run() {
		ConnectorPortsLoadJob task = new ConnectorPortsLoadJob(this);
		// The load job reads this action's spec and filter.
		super.openMatrix(task.populate());
	}

	final ConnectedPortsSpec matrixAction;
	
	/**
	 * Common filter for column- and row elements.
	 */
	MatrixFilter filter;
}
