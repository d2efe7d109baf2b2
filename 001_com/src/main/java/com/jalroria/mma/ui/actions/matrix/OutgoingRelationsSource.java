/*
 * Collects the filtered relations reached from the context element. It keeps only those whose
 * source is neither the element itself nor any element collectReachable finds from it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class OutgoingRelationsSource extends RelationshipMatrixSource {
	final OutgoingRelationsAction owner;

	public OutgoingRelationsSource(OutgoingRelationsAction owner, EModelElement ctx, ElementFilter filter) {
		// The superclass constructor calls this class's refresh before owner is set, so refresh
		// must not depend on owner.
		super(ctx, filter, false);
		this.owner = owner;
	}

	public void refresh() {
		matches = new HashSet();
		collectRelated(element, filter, matches);
		Iterator iter = matches.iterator();
		// drop relations owned by the element itself or by one of its owners
		Set owners = ModelElementAccess.collectReachable(element, false);
		owners.add(element);
		while(iter.hasNext()) {
			EModelElement cur = (EModelElement) iter.next();
			if(owners.contains(ReferenceCollector.allReferences.getSource(cur))) {
				iter.remove();
			}
		}
	}

	public Object getSelection() {
		return "All Outgoing Relationships";
	}

}
