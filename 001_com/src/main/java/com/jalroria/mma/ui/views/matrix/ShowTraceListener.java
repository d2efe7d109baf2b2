/*
 * Menu handler that computes the paths reaching a matrix cell and shows them in the trace tree
 * view. It picks the panel model's traversal, runs a MatrixLoadJob on the calling thread with the
 * menu's depth, warns when the path finder stopped at its limit, then shows the trace for the
 * cell's row element, filtered by the panel's scope root.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowTraceListener extends SelectionAdapter {

    final PathMenuListener owner;
    
    
    
    ShowTraceListener(PathMenuListener owner,
            final int depth, final MatrixCell destination) {
        this.owner = owner;
        this.depth = depth;
        this.destination = destination;
    }



    private final int depth;
    private final MatrixCell destination;


    @Override
    public void widgetSelected(SelectionEvent event) {
        TraceTreeView.clearMessage();
        // Falls back to ReferenceCollector.allReferences when the model has no model access of its
        // own.
        Traversal constraint = owner.panel.matrixModel.getModelAccess() == null ? ReferenceCollector.allReferences :  owner.panel.matrixModel.getModelAccess();
        if (constraint != null) {

            EModelElement filterElement = owner.panel.scopeRoot;
            
            
            MatrixLoadJob job = new MatrixLoadJob(owner,constraint,depth);
            // run() is called directly and its result read right after, so the search finishes
            // before this handler continues.
            job.run();
            PathFinder search = job.getResult();
            
            // The warning only informs; the truncated result is still shown below.
            if (search.isLimitReached()) {
                String maxNodesString = Integer.toString(search.getMaxPaths());
                DialogUtils.showWarning("Too many paths", 
                                        "The number of paths exceeds " + maxNodesString +
                                        "\n" + "Only " + maxNodesString + " paths will be displayed.");
            }
            
            TraceTreeView.instance.showTraceFor(search,destination.rowElement,filterElement,true);
        }
        
    }

}
