/*
 * Matrix job for the connectors of a root element; its matrix model is created on the first
 * initModel call and kept afterwards.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.PortConnectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

class CapsuleConnectorsAction extends ActivationMatrixJob {

    private final boolean useCache;

	private final boolean includeInverse;

	private final String label;

    public CapsuleConnectorsAction(EModelElement root, String lab, boolean includeInv, boolean cache) {
		super(root, true);
		useCache = cache;
        includeInverse = includeInv;
		label = lab;
	}

	public String getLabel() {
		return label;
	}

    /**
     * Creates the model only once, and later calls keep it. With useCache, the PortConnectors
     * model is wrapped in a CapsuleConnectorMatrix; otherwise PortConnectors is used directly. The
     * monitor is not used.
     */
    void initModel(IProgressMonitor monitor) {
		if (matrix == null) {
            if (useCache) {
                matrix = new CapsuleConnectorMatrix(new PortConnectors(element, includeInverse,
                        PortConnectors.CONNECTOR_PORT_FILTER));
            } else {
                matrix = new PortConnectors(element, includeInverse, PortConnectors.CONNECTOR_PORT_FILTER);
            }
		}
	}

	@Override
    public MatrixModel getMatrix() {
		return matrix;
	}

    @Override
	public Object getActivation() {
		// The key includes the label, so a label "Inner" gives "Capsule Connectors: Inner".
		return "Capsule Connectors: " + label;
	}
}
