/*
 * Builds a class diagram that draws a trace, and offers helpers that map between diagram views,
 * edit parts, cursor positions and model elements. drawTrace creates the diagram under a root
 * element and places the classifier and package items as nodes, keeping each node in a map; it
 * then draws each relation as an edge between the nodes found for its two ends. The other helpers
 * reach the open diagram through the registered diagram access to convert cursor positions,
 * hit-test edit parts or translate points. Others walk the notation containment tree upward to
 * find classifiers, connector ends and ancestors. No state is kept between calls.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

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

import com.jalroria.mma.ui.common.CommonUi;

public class TraceDiagrams {
    /**
     * Items must be placed before relations, because each relation's ends are looked up in
     * traceMap; an end whose item was not drawn yields a null node for addEdgeToDiagram. If no
     * kind named classDiagram is found, nothing is created and no warning is shown.
     */
    public static void drawTrace(EModelElement traceRoot, Collection items, Collection relations) {
        ItemKind diagramKind = ItemKind.getItemKind("classDiagram");
        // Collects the items and relations that could not be drawn; only whether it is empty is
        // used, to decide on the warning.
        Set failed = new HashSet();
        if (diagramKind != null) {
            ItemProperties createProps = new ItemProperties(diagramKind);
            createProps.setValue(UmlMarkRegistry.nameProperty, "Trace diagram");
            // The diagram is created with a command label and named through the name property set
            // just above.
            EModelElement traceDiagram = ModelElementAccess.createElement(traceRoot, diagramKind, "Trace Diagram", createProps);
            Map traceMap = new HashMap<Object, Object>();
            Iterator<EModelElement> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                EModelElement item = itemIterator.next();
                // Only items of the classifier or packager category become nodes, and all others
                // go to failed. Example: items A (classifier) and B (any other category) leave
                // traceMap holding A only, with B in failed.
                ItemKindCategory category = ModelElementAccess.getItemKind(item).getCategory();
                if (ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category)) {
                    // The value returned by addToDiagram is stored as that item's node and later
                    // cast to Node; the flag is false and no point is given.
                    traceMap.put(item, ModelElementAccess.addToDiagram(traceDiagram, item, false, null));
                    continue;
                }
                failed.add(item);
            }
            Iterator<EModelElement> relationIterator = relations.iterator();
            while (relationIterator.hasNext()) {
                EModelElement item = relationIterator.next();
                // The relation's two ends are read from its source and target relation marks and
                // mapped to the nodes placed earlier; a null result from addEdgeToDiagram counts
                // the relation as failed.
                EModelElement leftItem = (EModelElement)ModelElementAccess.getMarkValue(item, UmlMarkRegistry.sourceRelation);
                EModelElement rightItem = (EModelElement)ModelElementAccess.getMarkValue(item, UmlMarkRegistry.targetRelation);
                if (ModelElementAccess.addEdgeToDiagram(item, (Node)traceMap.get(leftItem), (Node)traceMap.get(rightItem)) == null)
                    failed.add(item);
            }
            // The diagram is kept with whatever was drawn, and a single warning covers every
            // failure.
            if (!failed.isEmpty())
                CommonUi.showWarning("Incomplete trace diagram", "Some items in the tree could not be drawn on the diagram");
        }
    }

    /**
     * Returns null when the diagram access finds no workbench part for the diagram.
     */
    private static IDiagramGraphicalViewer getDiagramViewer(Diagram diagram) {
        IDiagramWorkbenchPart part = ToolAccessRegistry.getDiagramAccess().getDiagramWorkbenchPart(diagram);
        return (part == null) ? null : part.getDiagramGraphicalViewer();
    }

    // Only diagrams shown on a FigureCanvas yield a location; otherwise null is returned.
    public static Point getCursorLocation(EModelElement diagram, boolean relativeToPart) {
        // The display's cursor position is converted to the viewer control's coordinates and then
        // shifted by a viewport point: the view location when relativeToPart is set, otherwise the
        // viewport's own location. Example: a control point of (40, 30) with a view location of
        // (100, 200) gives (140, 230).
        if (diagram instanceof Diagram) {
            Diagram diagramInstance = (Diagram)diagram;
            Display display = Display.getDefault();
            IDiagramGraphicalViewer viewer = getDiagramViewer(diagramInstance);
            if (viewer == null) {
                return null;
            }
            Control control = viewer.getControl();
            Point cursorPoint = control.toControl(display.getCursorLocation());
            if (control instanceof FigureCanvas) {
                FigureCanvas canvas = (FigureCanvas)control;
                org.eclipse.draw2d.geometry.Point scrollPoint = relativeToPart ? canvas.getViewport().getViewLocation() : canvas.getViewport().getLocation();
                return new Point(cursorPoint.x + scrollPoint.x, cursorPoint.y + scrollPoint.y);
            }
        }
        return null;
    }

    /**
     * Hit-tests the diagram's viewer at the point as given; the result is null when the element is
     * not a Diagram or has no viewer.
     */
    public static EditPart findEditPartAt(EModelElement diagram, Point point) {
        IDiagramGraphicalViewer viewer = (diagram instanceof Diagram) ? getDiagramViewer((Diagram)diagram) : null;
        return (viewer != null) ? viewer.findObjectAt(new org.eclipse.draw2d.geometry.Point(point.x, point.y)) : (EditPart)null;
    }

    /**
     * Performs the same workbench-part lookup as the viewer helper, but returns the part's diagram
     * edit part, or null when there is no part.
     */
    private static DiagramEditPart getDiagramEditPart(Diagram diagram) {
        IDiagramWorkbenchPart part = ToolAccessRegistry.getDiagramAccess().getDiagramWorkbenchPart(diagram);
        return (part == null) ? (DiagramEditPart)null : part.getDiagramEditPart();
    }

    // Returns the point unchanged when the node has no part position on the diagram.
    public static Point toPartRelativePoint(Node node, Point point) {
        // Part position info is generated for every part of the node's diagram and searched in
        // order for the entry whose view equals the node; the first match subtracts its part
        // origin. Example: a point of (150, 90) with a part at (100, 40) gives (50, 50).
        Point relativePoint = point;
        // A new cache is made on each call, so nothing carries over between calls.
        HashMap cache = new HashMap();
        List<PartPositionInfo> partInfo = PartPositionInfoGenerator.getDiagramPartInfo(getDiagramEditPart(node.getDiagram()), cache);
        boolean found = false;
        Iterator<PartPositionInfo> infoIterator = partInfo.iterator();
        while (!found && infoIterator.hasNext()) {
            PartPositionInfo info = infoIterator.next();
            if (info.getView().equals(node)) {
                relativePoint = new Point(point.x - info.getPartX(), point.y - info.getPartY());
                found = true;
            }
        }
        return relativePoint;
    }

    /**
     * Follows the element's root element relation mark and returns whatever getMarkElement yields
     * for it.
     */
    public static EModelElement getOwningElement(EModelElement element) {
        return ModelElementAccess.getMarkElement(element, UmlMarkRegistry.rootElementRelation);
    }

    /**
     * Walks up the notation containment from a view until it reaches a view whose semantic element
     * has the classifier category, and returns that element. A view without a model element, or
     * with a non-classifier element, is skipped by recursing into its container; reaching anything
     * that is not a View, including null, gives null.
     */
    public static EModelElement findClassifierOf(Object element) {
        EModelElement classifier;
        if (element instanceof View) {
            View viewElement = (View)element;
            if (viewElement.getElement() instanceof EModelElement) {
                EModelElement modelElement = (EModelElement)viewElement.getElement();
                boolean foundClassifier = ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(modelElement).getCategory());
                classifier = foundClassifier ? modelElement : findClassifierOf(viewElement.eContainer());
            } else {
                classifier = findClassifierOf(viewElement.eContainer());
            }
        } else {
            classifier = (EModelElement)null;
        }
        return classifier;
    }

    /**
     * Returns a connector end only for a node with exactly one attached edge whose semantic
     * element is a UML Connector; it picks the first end whose role equals the node's element. Any
     * other case gives null, as does any exception raised along the way: two or more edges, a
     * non-connector edge, or no matching role.
     */
    public static EModelElement findConnectorEnd(Object element) {
        EModelElement end;
        try {
            if (element instanceof Node) {
                Node node = (Node)element;
                // A set is used so that an edge which is both a source and a target edge of the
                // node, such as a self-loop, is counted once.
                Set<Edge> connectedEdges = new HashSet<Edge>();
                connectedEdges.addAll(node.getSourceEdges());
                connectedEdges.addAll(node.getTargetEdges());
                if (connectedEdges.size() == 1) {
                    Edge edge = connectedEdges.iterator().next();
                    if (edge.getElement() instanceof Connector) {
                        end = (EModelElement)null;
                        Connector connector = (Connector)edge.getElement();
                        Iterator<?> endIterator = connector.getEnds().iterator();
                        boolean found = false;
                        while (!found && endIterator.hasNext()) {
                            ConnectorEnd connectorEnd = (ConnectorEnd)endIterator.next();
                            if (node.getElement().equals(connectorEnd.getRole())) {
                                found = true;
                                end = (EModelElement)connectorEnd;
                            }
                        }
                    } else {
                        end = (EModelElement)null;
                    }
                } else {
                    end = (EModelElement)null;
                }
            } else {
                end = (EModelElement)null;
            }
        } catch (Exception e) {
            end = (EModelElement)null;
        }
        return end;
    }

    /**
     * Returns the model elements of the enclosing shape nodes, outermost first, ending with the
     * object's own element when it is a shape node.
     */
    public static List getAncestorElements(Object element) {
        List result = new ArrayList();
        collectAncestors(element, result);
        return result;
    }

    /**
     * Each shape's element is inserted at index 0, so the list reads from outermost to innermost.
     * Example: a shape for C inside a shape for P gives [P, C]. Non-shape nodes pass through to
     * their container. The walk stops at the first object that is not a Node, such as the diagram,
     * or at a shape whose element is not an EModelElement or is already listed.
     */
    private static void collectAncestors(Object node, List collected) {
        if (node instanceof Node) {
            if (ToolAccessRegistry.getDiagramAccess().isShape((View)node)) {
                Node nodeInstance = (Node)node;
                EObject nodeElement = nodeInstance.getElement();
                if (nodeElement instanceof EModelElement && !collected.contains(nodeElement)) {
                    collected.add(0, (EModelElement)nodeElement);
                    collectAncestors(nodeInstance.eContainer(), collected);
                }
            } else {
                collectAncestors(((Node)node).eContainer(), collected);
            }
        }
    }
}
