/*
 * Describes one connected-ports matrix for a capsule and a protocol: the capsule goes to the
 * superclass as the element, while the protocol, label and two flags stay here. initFilter creates
 * the matrix once, as a PortConnectorMatrix over the capsule, wrapped in CapsuleConnectors when
 * wrapped is set; getMatrix returns null until that first call. The protocol also feeds
 * CollaborationFilter through getOwnerType.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.views.matrix.MatrixFilter;
import com.jalroria.mma.ui.views.matrix.calc.CapsuleConnectors;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.PortConnectorMatrix;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Equivalent matrix model in matrix view for all ports connected to Connector
 * or ConnectorEnd.
 * 
 * @see CapsuleConnectors
 */
class ConnectedPortsSpec extends ActivationMatrixJob {

	public ConnectedPortsSpec(EModelElement capsule, EModelElement protocol,
			String label, boolean potential, boolean wrapped) {
		super(capsule, true);
		this.wrapped = wrapped;
		this.potential = potential;
		this.label = label;
		// The protocol is kept as the owner type that CollaborationFilter matches connectors and
		// ports against.
		this.ownerType = protocol;
	}

	public String getLabel() {
		return label;
	}

	public EModelElement getOwnerType() {
		return ownerType;
	}

	/**
	 * Creates the port/connector matrix on the first call; later calls keep
	 * the cached matrix.
	 */
	void initFilter(IProgressMonitor monitor, MatrixFilter filter) {
		// Only the first call builds the matrix; later calls ignore the filter passed in and keep
		// the cached one.
		if (matrix == null) {
			if (wrapped) {
				matrix = new CapsuleConnectors(new PortConnectorMatrix(
						element, potential, filter));
			} else {
				matrix = new PortConnectorMatrix(element, potential,
						filter);
			}
		}
	}

	@Override
	public MatrixModel getMatrix() {
		return matrix;
	}

	@Override
	public Object getActivation() {
		// For a protocol displayed as "P" and the label "All Explicitly Connected Ports", this
		// yields "P: All Explicitly Connected Ports".
		return ModelElementHelper.getDisplayName(ownerType) + ": " + label;
	}

	private final EModelElement ownerType;

	private final String label;

	private final boolean potential;

	private final boolean wrapped;

}
