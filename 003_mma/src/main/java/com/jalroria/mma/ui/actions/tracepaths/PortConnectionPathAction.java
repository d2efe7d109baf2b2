/*
 * Offers a trace-path action over the port connections of the top element in the selection. The
 * potential flag picks explicit or potential connections and sets the label. Unlike the part
 * variant, buildView returns the PortConnectors matrix directly without wrapping it.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.AbstractMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.PortConnectors;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("unchecked")
class PortConnectionPathAction extends TracePathAction
{
    final private boolean potential;

    /**
     * goForward becomes the base class's outgoing flag, which picks the trace direction.
     */
    public PortConnectionPathAction(List selection, boolean goForward, boolean potential)
    {
        super(selection, goForward, label(potential), "Event", ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR));
        this.potential = potential;
    }

    protected AbstractMatrix createView(IProgressMonitor monitor)
    {
    	// The returned matrix is used as the MatrixModel on which run() resolves the start
    	// element.
    	return new PortConnectors((EModelElement) selection.get(0), potential, PortConnectors.CONNECTOR_PORT_FILTER);
    }

    @Override
    protected EModelElement getElement()
    {
        return (EModelElement) selection.get(0);
    }

    private static String label(boolean potential)
    {
        return potential ? "Potential Port Connection Paths" : "Explicit Port Connection Paths";
    }

    @Override
    protected MatrixModel buildView(IProgressMonitor monitor)
	{
		return createView(monitor);
	}	
}
