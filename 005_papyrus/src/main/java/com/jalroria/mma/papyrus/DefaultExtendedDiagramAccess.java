/*
 * Supplies fixed default answers for extended diagram queries: no element type, no node type, an
 * empty visual ID, never within context, never an extension diagram, and no preference hint.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.Diagram;

class DefaultExtendedDiagramAccess {
	
    @SuppressWarnings("unused")
	private DiagramAccess diagramAccess;

	public DefaultExtendedDiagramAccess() {
		
	}
	public IElementType getElementType(Diagram diagram, String nodeType, EModelElement relationItem) {
    	return null;
	}
	
	public String getDiagramNodeType(ItemKind diagramKind, EModelElement item) {
		return null;
	}
	/**
	 * Returns an empty string rather than null, unlike the node-type query, so callers always
	 * receive a non-null visual ID.
	 */
	public String getDiagramVisualId(ItemKind itemKind, EModelElement item) {
		return "";
	}
	public boolean isDiagramWithinContext(EModelElement parentItem, DiagramItemKind diagramItemKind) {
		return false;
	
	}
	public boolean isExtensionDiagram(DiagramItemKind diagramItemKind) {
		return false;
	}
	public PreferencesHint getPreferenceHint(EModelElement context, DiagramItemKind diagramItemKind) {
		return null;
	}

	/**
	 * Keeps the DiagramAccess that owns this object; the query methods return their defaults
	 * whether or not this was called.
	 */
	public void initialize(DiagramAccess diagramAccess) {
		this.diagramAccess = diagramAccess;
		
	}
}
