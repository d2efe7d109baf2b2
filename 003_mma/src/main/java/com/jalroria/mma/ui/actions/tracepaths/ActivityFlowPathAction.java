/*
 * Offers a trace-path action that builds an activity-flow matrix for the top element of the
 * selection and hands it to the base class for display. Two flags, fixed at construction, decide
 * whether control nodes and pins are left out. They choose both the menu label and the
 * ActivityNodeFilter applied to the matrix.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.actions.matrix.ActivityFlowsMatrix;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.ActivityNodeFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.NormalMatrixView;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("unchecked")
class ActivityFlowPathAction extends TracePathAction
{
    final private boolean withoutControlNodes;
    final private boolean withoutPins;
    
    /**
     * Picks one of four labels from the two flags. For example, true and false gives the wording
     * without control nodes, while false and false gives the plain label.
     */
    private static String flowDescription(boolean withoutControlNodesFlag, boolean withoutPinsFlag)
    {
    	if (withoutControlNodesFlag)
    	{
    		if (withoutPinsFlag)
    			return "Potential Flow Paths without control nodes and pins";
    		else
    			return "Potential Flow Paths without control nodes";
    	}
    	else
    	{
    		if (withoutPinsFlag)
    			return "Potential Flow Paths without pins";
    		else
    			return "Potential Flow Paths";
    	}
    }	

    public ActivityFlowPathAction(List selection, boolean outgoing, boolean noControlNodes, boolean noPins)
    {
        super(selection, outgoing, flowDescription(noControlNodes, noPins),
              "flow", ImageProvider.getItemDescriptor(UmlItemKinds.CONTROL_FLOW));
        withoutControlNodes = noControlNodes;
        withoutPins = noPins;
    }

    @Override
    protected MatrixModel buildView(IProgressMonitor monitor)
    {
        // Index 0 is the top ancestor in the list that TraceTreeMenu passes in, so the matrix
        // covers that element and not the clicked one.
        EModelElement element = (EModelElement) selection.get(0);
        ActivityNodeFilter filter = new ActivityNodeFilter(withoutControlNodes, withoutPins);
        ActivityFlowsMatrix matrix = new ActivityFlowsMatrix(element, "Activity Flows", monitor);
        // The raw matrix is wrapped in a NormalMatrixView with the filter, and the view's matrix
        // is what run() later queries for a start element.
        return new NormalMatrixView(matrix, filter, monitor).getMatrix();
    }

    @Override
    protected EModelElement getElement()
    {
        return (EModelElement) selection.get(0);
    }
}
