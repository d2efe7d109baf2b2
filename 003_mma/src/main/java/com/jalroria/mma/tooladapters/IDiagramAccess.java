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

/**
 * Interface for access to diagram management.
 * 
 */
public interface IDiagramAccess {
	
	/**
	 * One-time initialization method.
	 */
	void initialize();

	/**
	 * Get the diagram set of the specified item.
	 * @param item The item
	 * @return The diagram set of the item
	 */
	Set getDiagrams(EModelElement item);
	
	/**
	 * Get the diagram nodes for the specified item.
	 * @param item The item whose references are searched
	 * @param onlyConnectedAtDiagram Whether only directly connected references are searched
	 * @return The set of diagram nodes
	 */
	Set getDiagramNodes(EModelElement item, boolean onlyConnectedAtDiagram);
	
	/**
	 * Get the diagram edges of the specified item.
	 * @param item The item whose edges are requested
	 * @return The set of diagram edges
	 */
	Set getDiagramEdges(EModelElement item);

	/**
	 * Predicate to decide whether an item is a diagram.
	 * @param item The item
	 * @return True iff item is a diagram
	 */
	boolean isDiagram(EModelElement item);
	
	/**
	 * Returns the name of the specified diagram
	 * @param diagram The diagram
	 * @return The name of the diagram
	 */
	String getDiagramName(EModelElement diagram);

	/**
	 * Returns the documentation of the given diagram, as reported by the tool.
	 * @param diagram diagram whose documentation is being queried
	 * @return Diagram documentation
	 */
	String getDiagramDocumentation(EModelElement diagram);

	/**
	 * Set the name of the specified diagram
	 * @param diagram The diagram
	 * @param newName The new name of the diagram
	 */
	void setDiagramName(EModelElement diagram, String newName);
	
	/**
	 * Sets documentation for a given diagram
	 * @param diagram The diagram
	 * @param newDoc The new documentation of the diagram
	 */
	void setDiagramDocumentation(EModelElement diagram, String newDoc);
	
	/**
	 * Returns the parent of the given diagram.
	 * @param diagram the diagram whose parent is reported
	 * @return the parent
	 */
	EModelElement getDiagramParent(EModelElement diagram);

	/**
	 * Returns the item kind of the given diagram.
	 * @param diagram the diagram whose kind is reported
	 * @return the kind
	 */
	ItemKind getDiagramKind(EModelElement diagram);

	/**
	 * Predicate on diagram nodes.
	 * @param node A node on a diagram
	 * @return True iff the object is a diagram node
	 */
	boolean isDiagramNode(Object node);
	
	/**
	 * @param node Node at diagram (shape or edge)
	 * @return Item associated with the node
	 */
	EModelElement getItem(Object node);
	
	/**
	 * Remove item from diagram (i.e. delete its shape).
	 * @param item Item to remove from diagram
	 * @param diagram Diagram to update
	 */
	void removeItemFromDiagram(EModelElement item, EModelElement diagram);

	/**
	 * Add an item at diagram.
	 * @param item The item to be added
	 * @param diagram The diagram to be updated
	 * @param doLayout If true, then a layout operation is requested on diagram, after adding item.
	 * @param position Insertion point at the diagram
	 * @return The shape/node of the new item at diagram or null (if not added)
	 */
	Node addItemToDiagram(EModelElement item, EModelElement diagram, boolean doLayout, Point position);
	
	/**
	 * Add an edge at diagram between 2 nodes
	 * @param diagram The diagram
	 * @param source Source node for edge
	 * @param target Target node for edge
	 * @return The newly created edge or null
	 */
	Edge addRelationToDiagram(EModelElement diagram, View source, View target);

	/**
	 * Create new diagram on specified parent.
	 * @param diagram source diagram
	 * @param kind Diagram kind (e.g. usecase diagram)
	 * @param name Diagram name
	 * @param parent Parent of diagram
	 * @return Newly created diagram (null if none)
	 */
	EModelElement createDiagram(EModelElement diagram, ItemKind kind, String name, EModelElement parent);
	
	/**
	 * @param diagram Diagram to move
	 * @param newParent Move diagram under this new parent
	 */
	void moveDiagram(EModelElement diagram, EModelElement newParent);

	/**
	 * Returns the diagram at the given tool-specific palette
	 * @param palette Palette part of the tool
	 * @return Diagram at the palette
	 */
	Diagram getPaletteDiagram(Object palette);
	
	/**
	 * @param view extended diagram view
	 * @return True iff the given diagram view is a shape
	 */
	boolean isShape(View view);
	
	/**
	 * @param view extended diagram view
	 * @return True iff the given diagram view is a (connector) edge
	 */
	boolean isConnector(View view);
	
	/**
	 * @param item MMA item
	 * @return The tool-internal view kind of the item
	 */
	String getViewKind(EModelElement item);
	
	/**
	 * @param diagType Diagram (view) kind
	 * @return Set of view kinds (as strings) for the given kind of diagram.
	 */
	Set getViewKinds(ItemKind diagType);
	
	/**
	 * @param item The item
	 * @return Root object of tool's content for item
	 */
	Object getRootElement(EModelElement item);

	/**
	 * Set the tool root element of an item.
	 * @param item Extension item
	 * @param rootItem Tool-specific root item
	 * @return True iff the root item has been set
	 */
	boolean setRootElement(EModelElement item, EModelElement rootItem);

	/**
	 * Load a tool-specific image of a view kind
	 * @param disp SWT device
	 * @param viewType Item kind of the view
	 * @param viewKind View kind name
	 * @return Proper SWT image
	 */
	Image getViewImage(Device disp, ItemKind viewType, String viewKind);

	/**
	 * @param diagram A diagram at drawing editor
	 * @return Tool's hyperlinks associated with diagram
	 */
	Map getDiagramHyperlinks(Diagram diagram);

	/**
	 * Open the specified diagram at the drawing editor
	 * @param diagram The diagram
	 */
	void openDiagram(EModelElement diagram);

	/**
	 * Get workbench of specified diagram
	 * @param diagram The diagram
	 * @return Workbench part of the tool
	 */
	IDiagramWorkbenchPart getDiagramWorkbenchPart(Diagram diagram);

	/**
	 * Scale a point for a diagram.
	 * @param location the location (new position) for a diagram node
	 * @return scaled point, or the same point if the tool does no re-scaling
	 */
	Point scaleDiagramPoint(Point location);

	/**
	 * @param diag A diagram form
	 * @return The style sheet of a diagram (if applicable)
	 */
	String getStyleSheet(EModelElement diag);
	
	/**
	 * Set a style sheet to a diagram (if applicable)
	 * @param diag A diagram form
	 * @param content Style sheet content
	 */
	void setStyleSheet(EModelElement diag, String content);
}
