/*
 * Static helpers that link model elements to open GMF diagrams. createTraceDiagram builds a class
 * diagram from root elements and links: it places the nodes first, so that each edge can find its
 * ends through a map from element to view. The cursor and hit-test helpers reach the live viewer
 * through the workbench part that ToolAccessRegistry reports for a Diagram, and they return null
 * when no such part is open. The other methods walk notation views upward through eContainer to
 * find a classifier, a connector end, or the path of elements from outermost to innermost.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.PartPositionInfo;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.diagram.ui.render.util.PartPositionInfoGenerator;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;

public class DiagramUtils {

	/**
	 * Only classifier and packager roots become nodes. A link is drawn only when addEdgeToDiagram
	 * accepts the views found for its source and target; a link to an unplaced element gets a null
	 * view there. The user gets a single message that covers every item that could not be drawn.
	 */
	public static void createTraceDiagram(EModelElement umlModel,
			Collection rootElements, Collection links) {
		ItemKind diagramKind = ItemKind.getItemKind("classDiagram");
		Set unplacedElements = new HashSet();
		EModelElement createdDiagram;
		// Without a registered "classDiagram" kind nothing is created and no message is shown.
		if (diagramKind == null) {
			return;
		}
		ItemProperties properties = new ItemProperties(diagramKind);
		properties.setValue(UmlMarkRegistry.nameProperty, "Trace diagram");
		createdDiagram = ModelElementAccess.createElement(umlModel, diagramKind,
				"Trace Diagram", properties);
		// Maps each model element to its diagram view, so that the link loop can look up the ends.
		// The lookup casts the stored views to Node.
		Map nodeMap = new HashMap();
		EModelElement rootCreatedRep;
		for (Iterator elements = rootElements.iterator(); elements.hasNext();) {
			EModelElement rootElement = (EModelElement) elements.next();
			ItemKindCategory linkCat = ModelElementAccess.getItemKind(
					rootElement).getCategory();
			if (ItemKindCategory.CLASSIFIER.equals(linkCat)
					|| ItemKindCategory.PACKAGER.equals(linkCat)) {
				rootCreatedRep = ModelElementAccess.addToDiagram(
						createdDiagram, rootElement, false, null);
				nodeMap.put(rootElement, rootCreatedRep);
			} else {
				unplacedElements.add(rootElement);
			}
		}
		EModelElement linkSource, linkTarget, linkCreated;
		for (Iterator iter = links.iterator(); iter.hasNext();) {
			EModelElement currentLink = (EModelElement) iter.next();
			linkSource = (EModelElement) ModelElementAccess.getMarkValue(
					currentLink, UmlMarkRegistry.sourceRelation);
			linkTarget = (EModelElement) ModelElementAccess.getMarkValue(
					currentLink, UmlMarkRegistry.targetRelation);
			// These are null when the link's end was not a root, or was not of a placeable
			// category.
			Node sourceNode = (Node) nodeMap.get(linkSource);
			Node targetNode = (Node) nodeMap.get(linkTarget);
			linkCreated = ModelElementAccess.addEdgeToDiagram(currentLink,
					sourceNode, targetNode);
			if (linkCreated == null) {
				unplacedElements.add(currentLink);
			}
		}
		if (!unplacedElements.isEmpty()) {
			DialogUtils.showMessage("Incomplete trace diagram",
					"Some items in the tree could not be drawn on the diagram");
		}
	}
	/**
	 * Returns null when no workbench part is open for the diagram.
	 */
	private static IDiagramGraphicalViewer getDiagramViewer(
			Diagram diagram) {
		IDiagramWorkbenchPart diagramPart = ToolAccessRegistry.getDiagramAccess()
				.getDiagramWorkbenchPart(diagram);
		if (diagramPart == null) {
			return null;
		}
		return diagramPart
				.getDiagramGraphicalViewer();
	}

	/**
	 * Converts the mouse position into diagram coordinates. For example, with the cursor at (40,
	 * 30) inside the canvas and a view location of (100, 0), the result is (140, 30). The method
	 * returns null for a non-Diagram, for a diagram with no open viewer, or for a control that is
	 * not a FigureCanvas. It reads Display state, so it must run on the SWT UI thread.
	 */
	public static org.eclipse.swt.graphics.Point getCursorLocation(
			EModelElement element, boolean includeScrollOffset) {
		if (element instanceof Diagram) {
		    	Diagram diagram = (Diagram) element;
	    		Display display = Display.getDefault();
	    		IDiagramGraphicalViewer viewer = getDiagramViewer(diagram);
	    		if (viewer == null) {
	    			return null;
	    		}
	    		Control canvas = viewer.getControl();
	    		// The Display reports the cursor in screen coordinates, and toControl makes it
	    		// relative to the canvas's top-left corner.
	    		org.eclipse.swt.graphics.Point p = display.getCursorLocation();
	    		p = canvas.toControl(p);
	    		if (canvas instanceof FigureCanvas) {
	    			FigureCanvas figureCanvas = (FigureCanvas) canvas;
	    			org.eclipse.draw2d.geometry.Point scrollPos;
	    			// getViewLocation is the scroll position of the contents, while getLocation is
	    			// the viewport figure's own position.
	    			if (includeScrollOffset) {
	    				scrollPos = figureCanvas.getViewport().getViewLocation();
	    			} else {
	    				scrollPos = figureCanvas.getViewport().getLocation();
	    			}	    			
	    			return new org.eclipse.swt.graphics.Point(p.x + scrollPos.x, p.y + scrollPos.y);
	    		}
		}
		
		return null;
	}
	
	/**
	 * loc is passed straight to the viewer's findObjectAt, so it must already be in the
	 * coordinates that method expects. The method returns null for non-diagrams or when no viewer
	 * is open.
	 */
	public static EditPart findEditPartAt(EModelElement element, org.eclipse.swt.graphics.Point loc) {
		if (element instanceof Diagram) {
			Diagram diagram = (Diagram) element;
			IDiagramGraphicalViewer viewer = getDiagramViewer(diagram);
			if (viewer == null) {
				return null;
			}
			return viewer.findObjectAt(new org.eclipse.draw2d.geometry.Point(loc.x, loc.y));
		}
		return null;
	}
	
	private static DiagramEditPart getDiagramEditPart(Diagram diagram) {
		IDiagramWorkbenchPart diagramPart = ToolAccessRegistry.getDiagramAccess()
				.getDiagramWorkbenchPart(diagram);
		if (diagramPart == null) {
			return null;
		}
		return diagramPart.getDiagramEditPart();

	}
	/**
	 * Subtracts the top-left corner of the node's edit part from p. For example, p = (150, 80)
	 * with the part at (100, 50) gives (50, 30). The position info is generated for every part of
	 * the diagram on each call, with an empty options map.
	 */
	public static org.eclipse.swt.graphics.Point toPartRelative(Node node, org.eclipse.swt.graphics.Point p) {
		HashMap optionsMap = new HashMap();  
		DiagramEditPart diagramEditPart = getDiagramEditPart(node.getDiagram());
		List partPositionInfoList = PartPositionInfoGenerator.getDiagramPartInfo(diagramEditPart,optionsMap);
		Iterator iter = partPositionInfoList.iterator();
		while(iter.hasNext()) {
			PartPositionInfo info = (PartPositionInfo) iter.next();
			if (info.getView().equals(node)) {
				return new org.eclipse.swt.graphics.Point(p.x - info.getPartX(), p.y - info.getPartY());
			}
				
		}
		// If the node has no entry in the generated list, p comes back unchanged.
		return p;
	}
	
	/**
	 * Returns null when the rootElementRelation mark is unset or holds something other than an
	 * EModelElement.
	 */
	public static EModelElement getLinkedElement(EModelElement element) {
		Object refObj = ModelElementAccess.getMarkValue(element,
				UmlMarkRegistry.rootElementRelation);
		if (refObj instanceof EModelElement) {
			return (EModelElement) refObj;
		}
		return null;
	}

	
	/**
	 * Climbs from a view through its containers until it reaches a view whose element is in the
	 * CLASSIFIER category. Views without an EModelElement are skipped. A container that is not a
	 * View, including null, ends the search with null.
	 */
	public static EModelElement findClassifierAncestor(Object obj) {
		EModelElement e = null;
		if (obj instanceof View) {
			View view = (View)obj;
			if (view.getElement() instanceof EModelElement) {
				e = (EModelElement) view.getElement();
				if (ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(e).getCategory())) {
					return e;
				} else {
					return findClassifierAncestor(view.eContainer());
				}
			} else {
				return findClassifierAncestor(view.eContainer());
			}
		}
		return null;
	}
	/**
	 * Returns null unless obj is a Node with exactly one edge attached. That edge's element must
	 * be a UML Connector, and one of the connector's ends must have the node's element as its
	 * role.
	 */
	public static EModelElement findConnectorEnd(Object obj) {
		Node connector;
		if (obj instanceof Node) {
			connector = (Node) obj;
		} else {
			return null;
		}
		// Any exception raised during the lookup is caught, and the method then returns null.
		try {
			Set e = new HashSet();
			// A set is used, so an edge that is both a source edge and a target edge of this node
			// counts once.
			e.addAll(connector.getSourceEdges());
			e.addAll(connector.getTargetEdges());
			// Only try to get connector end if the node only is connected to one connector
			if (e.size() != 1) {
				return null;
			}
			Iterator iter = (e).iterator();
			Edge edge = (Edge) iter.next();
			if (edge.getElement() instanceof Connector) {
				iter = ((Connector) edge.getElement()).getEnds().iterator();
			} else {
				return null;
			}
			while (iter.hasNext()) {
				ConnectorEnd cEnd = (ConnectorEnd) iter.next();
				if (connector.getElement().equals(cEnd.getRole())) {
					return cEnd;
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}	

	/**
	 * Returns the model elements of the node and its enclosing nodes, outermost first. For
	 * example, a class node inside a package node yields [package, class]. A non-Node argument
	 * gives an empty list.
	 */
	public static List getElementPath(final Object obj) {
		List path = new ArrayList();
		collectElementPath(obj, path);
		return path;
	}	
	
	private static void collectElementPath(Object obj, List path) {
		if (obj instanceof Node) {
			Node view = (Node) obj;
			EObject element = view.getElement();
			if (element instanceof EModelElement) {
				// Each element is inserted at index 0, so elements met higher up come first. The
				// walk stops when an element is already in the path, when a view has no
				// EModelElement, or when the container is not a Node.
				if (!path.contains(element)) {
					path.add(0,((EModelElement) element));
					collectElementPath(view.eContainer(), path);
				}
			}
		} else if (obj instanceof Node) {
			collectElementPath(((Node) obj).eContainer(), path);
		}
	}
		
}
