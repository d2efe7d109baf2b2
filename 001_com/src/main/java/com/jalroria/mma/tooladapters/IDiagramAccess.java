/*
 * Declares the diagram operations a tool adapter supplies, all keyed by EModelElement handles so
 * callers never touch the tool's own diagram types. It covers finding the diagrams, nodes and
 * edges that show an element, and reading or writing a diagram's name, documentation, parent, kind
 * and style sheet. It also covers creating, moving and opening diagrams, and adding or removing
 * elements and relations as GMF notation views. The sets and maps it returns are raw types, so
 * callers cast their entries.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public abstract interface IDiagramAccess
{
	public abstract void initialize();

	public abstract Set getDiagrams(EModelElement modelElement);

	public abstract Set getDiagramNodes(EModelElement modelElement);

	public abstract Set getDiagramEdges(EModelElement modelElement);

	public abstract boolean isDiagram(EModelElement modelElement);

	public abstract String getDiagramName(EModelElement modelElement);

	public abstract String getDiagramDocumentation(EModelElement modelElement);

	public abstract void setDiagramName(EModelElement diagram, String name);

	public abstract void setDiagramDocumentation(EModelElement diagram, String documentation);

	public abstract EModelElement getDiagramParent(EModelElement modelElement);

	public abstract ItemKind getDiagramKind(EModelElement modelElement);

	/**
	 * Together with getItem, this lets callers test any view or selection object and map it to an
	 * EModelElement.
	 */
	public abstract boolean isDiagramNode(Object viewObject);

	public abstract EModelElement getItem(Object viewObject);

	public abstract void removeItemFromDiagram(EModelElement diagram, EModelElement modelElement);

	public abstract Node addItemToDiagram(EModelElement diagram, EModelElement modelElement, boolean diagramIsBlank, Point location);

	/**
	 * Links two existing views rather than model elements and returns the GMF edge made between
	 * them.
	 */
	public abstract Edge addRelationToDiagram(EModelElement diagram, View sourceView, View targetView);

	/**
	 * Takes the diagram kind, its name and the owning element, and returns the new diagram as an
	 * EModelElement handle.
	 */
	public abstract EModelElement createDiagram(EModelElement modelElement, ItemKind kind, String name, EModelElement diagramOwner);

	public abstract void moveDiagram(EModelElement diagram, EModelElement newParent);

	public abstract Diagram getPaletteDiagram(Object workbenchPart);

	public abstract boolean isShape(View viewObject);

	public abstract boolean isConnector(View viewObject);

	public abstract String getViewKind(EModelElement modelElement);

	public abstract Set getViewKinds(ItemKind itemKind);

	public abstract Object getRootElement(EModelElement diagramObject);

	/**
	 * The boolean result reports whether the root element was set.
	 */
	public abstract boolean setRootElement(EModelElement diagramObject, EModelElement rootElement);

	public abstract Image getViewImage(Device device, ItemKind kind, String viewName);

	public abstract Map getDiagramHyperlinks(Diagram diagram);

	public abstract void openDiagram(EModelElement diagram);

	public abstract IDiagramWorkbenchPart getDiagramWorkbenchPart(Diagram diagram);

	public abstract Point scaleDiagramPoint(Point point);

	public abstract String getStyleSheet(EModelElement modelElement);

	public abstract void setStyleSheet(EModelElement diagram, String layouts);
}
