/*
 * Builds a relation matrix by a worklist walk over outgoing relations, starting from the given
 * elements. Each processed source with at least one outgoing relation gets a row holding each
 * relation under the element the traversal returns as its source. Unless directOnly is set, those
 * elements are queued in turn, so the matrix covers everything transitively reachable.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

public class TransitiveRelationMatrix extends RelationMatrix {

	public TransitiveRelationMatrix(Collection theElements, Traversal theAccess, boolean directOnly, IProgressMonitor monitor) {
		super(theAccess);
		// A set worklist keeps an element from being queued twice while it waits.
		Set eList = new HashSet(theElements);
		Set traversed = new HashSet();
		int counter = 0;
		
		while (! eList.isEmpty()) {
			EModelElement source = (EModelElement)eList.iterator().next();
			eList.remove(source);
			RelationRow row = null;
			counter++;
			// Every 10th source reports progress and checks for cancellation, so a cancel takes
			// effect within 10 sources.
			if (counter % 10 == 0) {
		        monitor.subTask("Sources traversed: " + Integer.toString(counter));
		        monitor.worked(1);
			    if (monitor.isCanceled()) {
			        // Cancelling throws here, leaving the matrix partly built.
			        throw new OperationCanceledException();
			    }
			}
	    
			for (Iterator it = theAccess.getOutgoing(source).iterator(); it.hasNext();) {
				EModelElement relation = (EModelElement) it.next();
				// Rows are created lazily, so sources with no outgoing relations get no row and
				// are not added as sources.
				if (row == null) {
					row = new RelationRow(this);
					references.put(source, row);
					addSource(source);
				}
				EModelElement target = theAccess.getSource(relation);
				row.addValue(target, relation);
				addTarget(target);
				if (!directOnly) {
					// Elements already processed are not queued again, which stops cycles: with
					// a→b and b→a, processing b does not requeue a.
					if (!traversed.contains(target)) {
						eList.add(target);
					}
				}
			}
			traversed.add(source);
		}
	}

	@Override
	public Object getName() {
	    // The label is the navigator's label.
	    return dataAccess.getName();
    }
	    
}
