/*
 * Fills a distance matrix with the end-to-end pairs of a relation matrix: sources with no incoming
 * relations against targets with no direct relation, copying each distance from the model. Work is
 * reported per source and cancellation is checked every ten sources.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Derives an end-to-end connectivity matrix from the given element-to-element connectivity matrix.
 */
public class EndToEndCalculator extends DistanceMatrixAgent {
    
    
    
    EndToEndCalculator(TransitiveClosureMatrix model, IProgressMonitor monitor) {
        super(model, monitor);
        
        
        monitor.subTask("Calculate end-to-end relations");
        int i = 0;
        
        for (Iterator I = matrixModel.getSources().iterator(); I.hasNext();) {

            EModelElement  source = (EModelElement)I.next();
            monitor.worked(1);
            // True for i = 0, 10, 20 and so on, so the label updates and a cancel is noticed at
            // most ten sources late; cancelling throws OperationCanceledException out of the
            // constructor.
            if (i % 10 == 0) {
                monitor.subTask("Sources traversed: " + Integer.toString(i));
                if (monitor.isCanceled()) {
                    throw new OperationCanceledException();
                }
                
            }
            for (Iterator J = model.getTargets().iterator(); J.hasNext();) {
                
                EModelElement  target = (EModelElement)J.next();
                
                if  (model.hasNoDirectRelation(target) && model.hasNoIncoming(source)) {
   
                    int distance = model.getDistance(source,target);
                    // The distance is stored even when zero, but only a positive distance adds the
                    // pair to the source and target sets.
                    setDistance(source, target, Integer.valueOf(distance));
                    if (distance > 0) {
                        targetSet.add(target);
                        sourceSet.add(source);
                    }
                    
                }
                
            }
            
            i++;
        }
        
    }
    
}
