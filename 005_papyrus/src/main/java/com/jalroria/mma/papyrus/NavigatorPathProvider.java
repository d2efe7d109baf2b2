package com.jalroria.mma.papyrus;

import java.util.LinkedList;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Element;

/** Class to allow the navigator to be personalised for specific situations something with difficult and non-standard MMAs like Papyrus */
public class NavigatorPathProvider {
	/** Property: Default navigator path provider */
	static NavigatorPathProvider DEFAULT = new NavigatorPathProvider();
	
	/** Returns the specified elements ancestor for the navigator. Derives this from heuristics */
	protected EModelElement getAncestor(EModelElement item) { 
		// UML elements step to their owner and diagrams to their parent. Anything else ends the
		// path.
		if (item instanceof Element) {
			return ((Element)item).getOwner();
		}
		else if (DiagramAccess.DEFAULT.isDiagram(item)) {
			return DiagramAccess.DEFAULT.getDiagramParent(item);
		}
		else {
			return null;
		}
	}

	/** Returns the path from the root to the item */
	public final LinkedList<EModelElement> getPath(EModelElement item) {
		LinkedList<EModelElement> path = new LinkedList<EModelElement>();
		EModelElement curItem = item;
		// The path is built root first. For example, model, package, class gives [model, package,
		// class].
		while (curItem != null) {
			path.addFirst(curItem);
			// The ancestor is resolved through the handler, so a registered provider applies at
			// every step rather than this instance's override.
			curItem = ExplorerNavigatorHandler.getAncestor(curItem);
		}
		return path;
	}
	
	/** Selects the item in the correct common navigator, opens the view and navigates to the item */
	public final void selectItemInExplorer(EModelElement item, boolean openView) {
		UIAccess.DEFAULT.selectItemInExplorer(item, openView);
	}
}
