/*
 * Holds the settings for one port connectors matrix of a capsule and protocol, and builds the
 * matrix lazily. createMatrix creates a PortConnectors matrix over the capsule, optionally wrapped
 * in a CapsuleConnectorMatrix, using the filter the caller supplies; getMatrix returns it
 * afterwards. The job also serves as the ActivationSource shown in the matrix view, titled from
 * the protocol and label.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;
import com.jalroria.mma.ui.views.matrix.ElementFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.PortConnectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Job that creates the port connectors matrix of a capsule for a protocol.
 */
class PortConnectorsJob extends ActivationMatrixJob {
    private final boolean potential;
    private final boolean wrapInCapsule;
    private final String label;
    private final EModelElement protocol;
    
    public PortConnectorsJob(EModelElement capsule, EModelElement protocol, String label, 
            boolean potential, boolean wrapInCapsule) {
        // The capsule becomes the inherited element field, which createMatrix uses as the matrix
        // root.
        super(capsule, true);
        this.wrapInCapsule = wrapInCapsule;
        this.potential = potential;
        this.label = label;
        this.protocol = protocol;
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * @see com.jalroria.mma.ui.views.matrix.activation.ActivationSource#getActivation()
     */
    @Override
    public Object getActivation() {
        // For a protocol displayed as P and the label "All Explicitly Connected Ports", this gives
        // "P: All Explicitly Connected Ports".
        return ModelElementHelper.getDisplayName(protocol) + ": " + label;
    }

    /**
     * @see com.jalroria.mma.ui.views.matrix.activation.ActivationSource#getMatrix()
     */
    @Override
    public MatrixModel getMatrix() {
        return matrix;
    }
    
    void createMatrix(IProgressMonitor monitor, ElementFilter filter) {
        // Built only once. Later calls, even with a different filter, keep the first matrix.
        if (matrix == null) {
            if (wrapInCapsule)
                matrix = new CapsuleConnectorMatrix(new PortConnectors(
                        element, potential, filter));
            else
                matrix = new PortConnectors(element, potential, filter);
        }          
    }

    public EModelElement getProtocol() {
        return protocol;
    }
}
