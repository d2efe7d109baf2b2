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
 * The model access interface for the diagram editor.
 */
public interface IDiagramAccess {
  /**
   * Method is called before diagram access is used. 
   */
  void initialize();
  
  /**
   * Returns links to diagrams for a given item.
   * 
   * @param item Model item the links of which are to be retrieved
   * 
   * @return Set of links to diagrams.
   */
  Set getDiagrams(EModelElement item);
  
  /**
   * Returns links to visible nodes on the item's diagrams.
   * 
   * @param item Model item the links of which are to be retrieved
   * @param expandLists TRUE if node lists should expanded to individual entries
   * 
   * @return Set of links to nodes.
   */
  Set getDiagramNodes(EModelElement item, boolean expandLists);
  
  /**
   * Returns the diagram edges of a given item.
   * 
   * @param item Model item the links of which are to be retrieved
   * 
   * @return Set of links to edges.
   */
  Set getDiagramEdges(EModelElement item);
  
  /**
   * Returns\e true if the given item is a diagram.
   * 
   * @param item The model element to check.
   * 
   * @return\e true if the given itemName does represent a diagram
   *         of the active ProM model.
   */
  boolean isDiagram(EModelElement item);
  
  /**
   * Returns the diagram name attribute of the given view.
   * 
   * @param itemView The view to access.
   * 
   * @return The name of the diagram.
   */
  String getDiagramName(EModelElement itemView);
  
  /**
   * Returns the diagram the documentation attribute of the given view.
   * 
   * @param itemView The view to access.
   * 
   * @return The diagram documentation.
   */
  String getDiagramDocumentation(EModelElement itemView);
  
  /**
   * Sets the diagram's name attribute.
   * 
   * @param itemView The view to set.
   * @param name The new name.
   */
  void setDiagramName(EModelElement itemView, String name);
  
  /**
   * Sets the diagram's documentation attribute.
   * 
   * @param itemView The view to set.
   * @param documentation The new documentation.
   */
  void setDiagramDocumentation(EModelElement itemView, String documentation);
  
  /**
   * Returns the parent diagram of the given diagram.
   * 
   * @param itemView The diagram to use for parent access.
   * 
   * @return The item's diagram or null.
   */
  EModelElement getDiagramParent(EModelElement itemView);
  
  /**
   * Returns the kind of the given diagram.
   * 
   * @param itemView The diagram to access.
   * 
   * @return The kind of the diagram 
   */
  ItemKind getDiagramKind(EModelElement itemView);
  
  /**
   * Returns\e true if the given model element is a diagram node.
   * 
   * @param modelNode Model element to check.
   * 
   * @return\e true if the argument is a model element represented by
   *         a diagram node.
   */
  boolean isDiagramNode(Object modelNode);
  
  /**
   * Returns the model item underlying the given model element for which
   * usually just a node/connection is defined.
   * 
   * @param modelNode The model node to access.
   * 
   * @return The underlying model item.
   */
  EModelElement getItem(Object modelNode);
  
  /**
   * Removes the given item from the diagram.
   * 
   * @param diagramItem Diagram from which the item is removed
   * @param item Item to remove
   */
  void removeItemFromDiagram(EModelElement diagramItem, EModelElement item);
  
  /**
   * Adds the given item as node to the given diagram (if not already contained).
   * 
   * @param diagramItem Diagram to which the item is added
   * @param item Item to add
   * @param isGroup TRUE if the item should be placed as group item
   * @param location Node location
   * 
   * @return Created view.
   */
  Node addItemToDiagram(EModelElement diagramItem, EModelElement item, boolean isGroup, Point location);
    
  /**
   * Adds the given item as connection to the given diagram (if not already contained).
   * 
   * @param relation Relation to add
   * @param itemFrom View to which the relation is added
   * @param itemTo View to which the relation is added
   * 
   * @return Created view.
   */
  Edge addRelationToDiagram(EModelElement relation, View itemFrom, View itemTo);
  
  /**
   * Creates a new model view based on the given selection.
   * 
   * @param parent Parent item
   * @param viewKind Kind of diagram to create
   * @param projectName Project that contains the new model
   * @param proposedName Proposed model name
   * 
   * @return The model root
   */
  EModelElement createDiagram(EModelElement parent, ItemKind viewKind, String projectName, EModelElement proposedName);
  
  /**
   * Moves the given diagram to the new container.
   * 
   * @param diagram Diagram to move
   * @param target New container
   */
  void moveDiagram(EModelElement diagram, EModelElement target);
  
  /**
   * Returns the document of the given palette selection if available.
   * 
   * @param clickTarget The click target of the event.
   * 
   * @return The diagram associated to the palette or null.
   */
  Diagram getPaletteDiagram(Object clickTarget);

  /**
   * Determines if the view is a shape.
   * 
   * @param view The view to check.
   * 
   * @return True for shapes.
   */
  boolean isShape(View view);

  /**
   * Determines if the view is a connector.
   * 
   * @param view The view to check.
   * 
   * @return True for connectors.
   */
  boolean isConnector(View view);
  
  /**
   * Returns the ProM view kind of the given diagram element.
   * 
   * @param item The diagram item
   * 
   * @return The view kind
   */
  String getViewKind(EModelElement item);
  
  /**
   * Returns available view types.
   * 
   * @param kind Mark kind to which the view types must support
   * 
   * @return View types
   */
  Set getViewKinds(ItemKind kind);
  
  /**
   * Returns the root element of a diagram or submodel.
   * 
   * @param item The diagram or shape.
   * 
   * @return The root element.
   */
  Object getRootElement(EModelElement item);
  
  /**
   * Sets the root element of the given diagram.
   * 
   * @param diagramItem The diagram item
   * @param rootElement Root element
   * 
   * @return TRUE if the root was changed. 
   */
  boolean setRootElement(EModelElement diagramItem, EModelElement rootElement);
  
  /**
   * Returns the view image for its kind and tool specific kind name.
   * 
   * @param device The display to use for the image.
   * @param kind The UI kind of the image.
   * @param viewKind The tool specific view kind.
   * 
   * @return The view image.
   */
  Image getViewImage(Device device, ItemKind kind, String viewKind);

  /**
   * Returns the active hyperlinks from the given diagram. This includes all xref items
   * attached to the diagram and also other hyperlinks pointing to the diagram.
   * 
   * @param diagram The diagram to access.
   * 
   * @return Map of hyperlink items to locations.
   */
  Map getDiagramHyperlinks(Diagram diagram);

  /**
   * Opens the specified diagram in an appropriate editor.
   * 
   * @param diagramItem The diagram item.
   */
  void openDiagram(EModelElement diagramItem);
  
  /**
   * Returns the workbench part of the specified diagram.
   * 
   * @param diagram The diagram
   * 
   * @return Workbench part
   */
  IDiagramWorkbenchPart getDiagramWorkbenchPart(Diagram diagram);
  
  /**
   * Scales the specified point regarding the diagram zoom level.
   * 
   * @param point The absolute point
   * 
   * @return The scaled point
   */
  Point scaleDiagramPoint(Point point);
  
  /**
   * Returns the style sheet of the given diagram.
   * 
   * @param diagramItem The diagram access.
   * 
   * @return the stylesheet.
   */
  public String getStyleSheet(EModelElement diagramItem);
  
  /**
   * Sets the diagram's stylesheet.
   * 
   * @param diagramItem The diagram to modify.
   * @param stylesheet The style sheet.
   */
  public void setStyleSheet(EModelElement diagramItem, String stylesheet);
  
  /**
   * Sets the latest used view kind.
   * 
   * @param diagramItem The diagram to modify.
   * @param kind The view kind.
   */
  void setViewKind(EModelElement diagramItem, String kind);
}
