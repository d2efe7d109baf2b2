/*
 * Finds connections among elements reachable from a root that no diagram edge under that root
 * shows. rebuild first gathers the model elements behind the root's diagram edges. It then scans
 * two kinds of outgoing connection for each reachable element and keeps those missing from that
 * gathered set. validateSelection recomputes everything before accepting.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.DiagramEdge;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InvisibleConnectionsMatrix extends ElementSetSource {

	private final EModelElement root;

	public InvisibleConnectionsMatrix(EModelElement root) {
		this.root = root;
		rebuild();
	}

	@Override
	public String validateSelection(EModelElement element) {
		rebuild();
		return null;
	}

	@Override
	public void rebuild() {
		elements = new HashSet();

		// first collect diagram elements

		Set diagramElements = new HashSet();
		// Only DiagramEdge entries count, and the element behind each edge's view is what the
		// connections are compared against.
		Iterator it = ModelElementAccess.getDiagramEdgeElements(root).iterator();
		while (it.hasNext()) {
			Object object = it.next();
			if(object instanceof DiagramEdge) {
				EModelElement flat = (EModelElement) ((DiagramEdge)object).getView().getElement();
				diagramElements.add(flat);
			}
		}
		
		// This reachable set serves both as the elements to scan and as the membership test for
		// the far ends of connections.
		Set allElements = ModelElementAccess.collectReachable(root, true);
		Iterator allIterator = allElements.iterator();
		while (allIterator.hasNext()) {
			EModelElement element = (EModelElement) allIterator.next();

			// First pass: outgoing connections from allRelations, kept when their source is
			// reachable and they are not themselves behind a diagram edge.
			Iterator connIterator = ModelReferenceFilter.allRelations.getOutgoing(element).iterator();
			while (connIterator.hasNext()) {
				EModelElement connectedItem = (EModelElement) connIterator.next();

				// only connections whose source is among the reachable elements

				if(!allElements.contains(ModelReferenceFilter.allReferences.getSource(connectedItem)))
					continue;

				// keep the connection if it is not shown on the diagram

				if(!diagramElements.contains(connectedItem))
					elements.add(connectedItem);
			}

			// Second pass: outgoing directed associations. Only ElementRelation instances count,
			// and the visibility test uses their inner element rather than the relation itself.
			// Both passes add to one set, so an item found by both appears once.
			connIterator = ModelReferenceFilter.directedAssociations.getOutgoing(element).iterator();
			while (connIterator.hasNext()) {
				EModelElement connectedItem = (EModelElement) connIterator.next();
				if(! (connectedItem instanceof ElementRelation))
					continue;
					
				
				// only connections whose far end (the relation's target) is among the reachable elements
				if(!allElements.contains(((ElementRelation)connectedItem).getTarget()))
					continue;
				
				// keep the connection if its inner element is not shown on the diagram
				if(!diagramElements.contains(((ElementRelation)connectedItem).getInner()))
					elements.add(connectedItem);
			}
		}
	}


	@Override
	public Object getActivation() {
		return "Invisible Connections";
	}

	@Override
	public Object getTitle() {
		return this.root;
	}
}
