/*
 * Offers a trace-path action over the part connections of the top element in the selection. A flag
 * fixed at construction chooses between explicit and potential connections and also sets the
 * label. buildView delegates to createView, which wraps a PortConnectors built with the
 * connector-port filter in a CapsuleConnectorMatrix.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.AbstractMatrix;
import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.PortConnectors;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("unchecked")
class PartConnectionPathAction extends TracePathAction
{
    final private boolean potential;

    public PartConnectionPathAction(List selection, boolean outgoing, boolean potential)
    {
        // The kind name "Event" is the word that the base class's no-path warning uses for what is
        // missing.
        super(selection, outgoing, label(potential), "Event", ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR));
        this.potential = potential;
    }

    private static String label(boolean potential)
    {
        return potential ? "Potential Part Connection Paths" : "Explicit Part Connection Paths";
    }

    protected AbstractMatrix createView(IProgressMonitor monitor)
    {        
    	// The potential flag goes straight to PortConnectors, and the CapsuleConnectorMatrix
    	// around it is what the base class traces through.
    	return new CapsuleConnectorMatrix(new PortConnectors((EModelElement) selection.get(0), potential, PortConnectors.CONNECTOR_PORT_FILTER));
    }

    @Override
    protected EModelElement getElement()
    {
        return (EModelElement) selection.get(0);
    }

    @Override
    protected MatrixModel buildView(IProgressMonitor monitor)
	{
		return createView(monitor);
	}
}
