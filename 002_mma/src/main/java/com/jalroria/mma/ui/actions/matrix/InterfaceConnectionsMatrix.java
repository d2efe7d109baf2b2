/*
 * Collects the relations of every interface found beneath a root element. The constructor and
 * rebuild both start from an empty set and walk related elements depth first. Only descendants are
 * tested for the interface kind, never the root itself.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relations.InterfaceRelations;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InterfaceConnectionsMatrix extends ElementSetSource {

	private final EModelElement root;

	public InterfaceConnectionsMatrix(EModelElement root) {
		this.root = root;
		rebuild();
	}

	@Override
	public void rebuild() {
		elements = new HashSet();
		collectInterfaceConnections(root, elements);
	}

	@Override
	public Object getActivation() {
		return "All Interface Connections";
	}


	protected void collectInterfaceConnections(EModelElement element, Set elements) {

		Set children = ModelElementAccess.getRelatedElements(element, false);
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			EModelElement child = (EModelElement) iterator.next();

			// An element whose item kind equals INTERFACE adds its relations to the set. The walk
			// still continues below interfaces.
			if(UmlItemKinds.INTERFACE.equals(ModelElementAccess.getItemKind(child)))
				InterfaceRelations.addInterfaceRelations(child, elements);

			collectInterfaceConnections(child, elements);
		}
	}

	@Override
	public String validateSelection(EModelElement element) {
		// Every selection check recomputes the whole set and then accepts by returning null.
		rebuild();
		return null;
	}

	@Override
	public Object getTitle() {
		return this.root;
	}
}
