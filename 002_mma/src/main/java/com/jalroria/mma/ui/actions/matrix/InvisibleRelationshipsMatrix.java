/*
 * Lists the relationships of the selected elements that appear as no edge on any diagram in their
 * models. rebuild gathers through the inherited collectElements. Then, for each selected element,
 * it adds every diagram reachable from that element's root element, found with AllDiagramsFilter,
 * and removes each diagram edge element from the result.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InvisibleRelationshipsMatrix extends FilteredElementSource {

    final MatrixAction owner;

    public InvisibleRelationshipsMatrix(MatrixAction owner, Set elements, ElementFilter filter) {
        super(elements, filter, false);
        this.owner = owner;
    }


    @Override
    public void rebuild() {
        elements = new HashSet();
        collectElements(elements3, filter, elements);
        
        // allDiagrams persists across the outer loop, so diagrams found for earlier selected
        // elements are scanned again for later ones. Removing an element that is already gone
        // changes nothing, so the result is the same.
        Set allDiagrams = new HashSet();
        
        for (Iterator iterator = elements3.iterator(); iterator.hasNext();) {
			EModelElement ownedElement =  (EModelElement) iterator.next();
            
            EModelElement common = ModelElementHelper.getRootElement(ownedElement);
			for (Object o : ModelElementAccess.collectReachable(common, false)) if (new AllDiagramsFilter().matches((EModelElement) o)) allDiagrams.add(o);
			
			// drop every relationship that is shown as an edge on some diagram
			Iterator di = allDiagrams.iterator();
			while(di.hasNext()) {
				Set edges = ModelElementAccess.getDiagramEdgeElements((EModelElement) di.next());
				for (Iterator iterator2 = edges.iterator(); iterator2.hasNext();) {
					EModelElement object = (EModelElement) iterator2.next();
					elements.remove(object);
				}
				
				// Once the result is empty, this root's remaining diagrams are skipped. The outer
				// loop still runs for the other selected elements.
				if(elements.isEmpty())
					break;
			}	
		}
	}

    @Override
    public Object getActivation() {
        return "All Invisible Relationships";
    }
}
