/*
 * Holds the options for one capsule connector matrix and builds that matrix on request. The flags
 * choose between port connectors alone and port connectors wrapped into a CapsuleConnectorMatrix.
 * Potential connections can be included or left out.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.PortConnectors;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

class CapsuleConnectorQuery extends ActivationScopedContent
{
    private final boolean includePotential;
    private final boolean includeParts;
    private final String label;

    public CapsuleConnectorQuery( EModelElement input, String label, boolean includePotential, boolean includeParts )
    {
        // Passing true makes isValid report true for every query.
        super( input, true );
        this.includeParts = includeParts;
        this.includePotential = includePotential;
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Builds the matrix only once; later calls keep the existing model. The monitor is not passed
     * to the matrix constructors.
     */
    void prepare( IProgressMonitor monitor )
    {
        if ( matrix != null )
        {
            return;
        }

        // With includeParts, the port connector model is wrapped in CapsuleConnectorMatrix;
        // otherwise the PortConnectors model is used directly.
        if ( includeParts )
        {
            matrix = new CapsuleConnectorMatrix( new PortConnectors( element, includePotential, PortConnectors.CONNECTOR_PORT_FILTER ) );
        }
        else
        {
            matrix = new PortConnectors( element, includePotential, PortConnectors.CONNECTOR_PORT_FILTER );
        }
    }

    /**
     * Returns null until prepare has run.
     */
    @Override
    public MatrixModel getMatrix()
    {
        return this.matrix;
    }

    @Override
    public Object getActivation()
    {
        return "Capsule Connectors: " + label;
    }
}
