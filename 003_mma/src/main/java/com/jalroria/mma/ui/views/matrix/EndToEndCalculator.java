/*
 * Builds a distance matrix of end-to-end relations from a computed MatrixRelations. It keeps only
 * cells whose target has no distance-1 predecessor and whose source is not among the relations'
 * columns.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

class EndToEndCalculator extends ShortestDistanceMatrix {
	
	EndToEndCalculator(MatrixRelations relations, IProgressMonitor monitor) {
		
		super(relations, monitor);
		
		int count = 0; 
		int dist;
		monitor.subTask("Calculate end-to-end relations");
		
		for (Object source : provider.getRows()) {
			
			// Progress advances by one per source, but the label and cancellation are checked only
			// every tenth source, so a cancel may not be noticed for up to nine more rows.
			monitor.worked(1);
		
			count++;
			if ((count % 10) == 0) {
				monitor.subTask("Sources traversed: " + Integer.toString(count));
				if (monitor.isCanceled()){
		    		throw new OperationCanceledException();
				}
			}
			
			for (Object target : relations.getColumns()) {
				
				if (relations.isUnreachable((EModelElement) target) && relations.isSink((EModelElement) source)) {
					
					dist = relations.getDistance((EModelElement) source, (EModelElement) target);
					setDistance((EModelElement) source, (EModelElement) target, dist);
					if (dist > 0) {
						targetElements.add((EModelElement) target);
						sourceElements.add((EModelElement) source);
					}
				}
			}
		}	
	}
}
