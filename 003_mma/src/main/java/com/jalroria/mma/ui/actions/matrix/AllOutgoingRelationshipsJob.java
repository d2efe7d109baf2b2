/*
 * Matrix job behind the all outgoing relationships action. rebuild gathers relations into a fresh
 * set through collectElements with the job's filter. It then checks each relation's source, taken
 * from ModelReferenceFilter.allReferences, against the element and everything collectReachable
 * returns for it. getActivation supplies the fixed title.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Job implementation for the all out-going relationships action.
 */
class AllOutgoingRelationshipsJob extends SelectionMatrixJob {
    
	final AllOutgoingRelationshipsAction action;
	
	public AllOutgoingRelationshipsJob(AllOutgoingRelationshipsAction action,
			EModelElement element, ElementFilter filter) {
	    super(element, filter, false);
	    this.action = action;
	}

	/**
	 * @see SelectionMatrixJob#rebuild()
	 */
	@Override
	public void rebuild() {
	    // A new set on each rebuild keeps results from an earlier rebuild from accumulating.
	    elements = new HashSet();
	    collectElements(element, filter, elements);
	    // remove relations whose source is outside the element and its descendants
        Set descendants = ModelElementAccess.collectReachable(element, false);
        // Adding the element itself means relations sourced at the element are tested the same way
        // as those sourced at its descendants.
        descendants.add(element);
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            EModelElement relation = (EModelElement) iterator.next();
            if (descendants.contains(ModelReferenceFilter.allReferences.getSource(relation))) {
                iterator.remove();
            }
        }
	}
	
    @Override
    public Object getActivation() {
    	return "All Outgoing Relationships";
    }
}
