/*
 * Builds a capsule's port-connection table once, on the first createMatrix call, and keeps it in
 * table for every later call and for getTable.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.PortConnectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Port connection matrix for one capsule. Potential adds ports that could be connected; wrapped
 * puts the port matrix inside a CapsuleConnectorMatrix.
 */
class CapsuleConnectorSource extends ActivationMatrixSource {

	private final String label;
	private final boolean wrapped;
	private final boolean potential;

	public CapsuleConnectorSource(EModelElement capsule, String label, boolean potential, boolean wrapped) {
		// nestedOk is passed as true, so isEnabled returns true for every instance.
		super(capsule, true);
		this.wrapped = wrapped;
		this.potential = potential;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	void createMatrix(IProgressMonitor monitor) {
		// Because of the null check, later calls do nothing, and changing element afterwards does
		// not rebuild the table.
		if(table == null) {
			if(wrapped) {
				table = new CapsuleConnectorMatrix(new PortConnectors(element, potential, PortConnectors.CONNECTOR_PORT_FILTER));
			} else {
				table = new PortConnectors(element, potential, PortConnectors.CONNECTOR_PORT_FILTER);
			}
		}
	}

	public MatrixModel getTable() {
		// Returns null until createMatrix has run.
		return table;
	}

	public Object getSelection() {
		// For example, the label "All Potential Connected Ports" gives "Capsule Connectors: All
		// Potential Connected Ports".
		return "Capsule Connectors: " + label;
	}

}
