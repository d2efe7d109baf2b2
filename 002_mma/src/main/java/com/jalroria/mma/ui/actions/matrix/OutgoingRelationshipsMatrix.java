/*
 * Mirrors the incoming-relationships source. It collects through the inherited collectElements
 * from a set holding just the element. It then removes each collected reference whose source lies
 * in that element or its reachable content.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class OutgoingRelationshipsMatrix extends FilteredElementSource {

	public OutgoingRelationshipsMatrix(EModelElement element, ElementFilter filter) {
        super(Collections.singleton(element), filter, false);
    }


    @Override
    public void rebuild() {
        elements = new HashSet();
        collectElements(elements3, filter, elements);
        
        // remove all "owned" elements
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			EModelElement end = (EModelElement) iterator.next();
            
			// owned holds each root plus everything reachable from it. For example, root P with a
			// reachable class C gives P, C and any further reachable elements.
			Set owned = new HashSet();
			for (Iterator iterator2 = elements3.iterator(); iterator2.hasNext();) {
				EModelElement root = (EModelElement) iterator2.next();
				owned.addAll(ModelElementAccess.collectReachable(root, false));
				owned.add(root);
			}
			
			// Tests the reference's source here, where the incoming variant tests its target. A
			// reference from element C inside P is therefore dropped.
			if(owned.contains(ModelReferenceFilter.allReferences.getSource(end)))
				iterator.remove();
		}        
    }
    
    @Override
    public Object getActivation() {
        return "All Outgoing Relationships";
    }
}
