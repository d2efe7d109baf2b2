/*
 * Lists incoming references of one element and of everything related to it. References whose
 * target lies in that element or its reachable content are then removed. rebuild starts from an
 * empty set and gathers through the inherited collectElements over elements3, which holds just the
 * element. collectElementsRecursive adds each visited element's incoming references and descends
 * into its related elements.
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

class IncomingRelationshipsMatrix extends FilteredElementSource {

    final AllIncomingRelationshipsAction owner;

    public IncomingRelationshipsMatrix(AllIncomingRelationshipsAction owner, EModelElement element, ElementFilter filter) {
        super(Collections.singleton(element), filter, false);
        this.owner = owner;
    }


    @Override
    public void rebuild() {
        elements = new HashSet();
        collectElements(elements3, filter, elements);
        
        // remove all "owned" elements
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			EModelElement end = (EModelElement) iterator.next();
            
			// owned holds each root plus everything reachable from it. For example, a root package
			// P that contains class C yields a set with P, C and any further reachable elements.
			Set owned = new HashSet();
			for (Iterator iterator2 = elements3.iterator(); iterator2.hasNext();) {
				EModelElement root = (EModelElement) iterator2.next();
				owned.addAll(ModelElementAccess.collectReachable(root, false));
				owned.add(root);
			}
			
			// Removal goes through the iterator, which is the way to drop entries from the HashSet
			// while iterating it without a ConcurrentModificationException.
			if(owned.contains(ModelReferenceFilter.allReferences.getTarget(end)))
				iterator.remove();
		}
        
    }
    
    @Override
    public Object getActivation() {
        return "All Incoming Relationships";
    }

    @Override
    protected void collectElementsRecursive(EModelElement element, ElementFilter filter, Set elements) {

        elements.addAll(ModelReferenceFilter.allReferences.getIncoming(element));

        Set children = ModelElementAccess.getRelatedElements(element, false);
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            EModelElement child = (EModelElement) iterator.next();
            collectElementsRecursive(child, filter, elements);
        }
    }
}
