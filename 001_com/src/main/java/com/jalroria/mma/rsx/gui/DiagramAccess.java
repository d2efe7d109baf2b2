/*
 * Connects the UML modeler's notation diagrams to the IDiagramAccess interface: it lists the
 * diagrams under a namespace, reads their nodes, edges, names and kinds, and adds or removes
 * views. initialize must run before any kind-related call, because every diagram ItemKind field
 * stays null until then, and the static canonical-kind set is filled there. Reads pass a Namespace
 * to getDiagrams, then each Diagram to getDiagramNodes or getDiagramEdges. Writes go through the
 * helper returned by UMLModeler.getUMLDiagramHelper(). Edge creation alone is wrapped in a
 * RecordingCommand on the element's editing domain.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.tooladapters.IDiagramAccess;
import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.ui.diagram.IPaletteContent;
import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;
import com.ibm.xtools.umlnotation.UMLConnector;
import com.ibm.xtools.umlnotation.UMLDiagram;
import com.ibm.xtools.umlnotation.UMLDiagramKind;
import com.ibm.xtools.umlnotation.UMLShape;
import com.ibm.xtools.umlnotation.UMLShapeCompartment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * Several interface methods return fixed results: view kinds, images, hyperlinks and style sheets
 * come back empty or null, and setRootElement always reports true without changing anything.
 */
public class DiagramAccess implements IDiagramAccess {

	/**
	 * Each of these kinds is created afresh by initialize. getDiagramKind, getUMLDiagramKind and
	 * isCanonicalDiagram compare against them with equals.
	 */
	private ItemKind USE_CASE_DIAGRAM;
	private ItemKind CLASS_DIAGRAM;
	private ItemKind SEQUENCE_DIAGRAM;
	private ItemKind COMMUNICATION_DIAGRAM;
	private ItemKind COMPONENT_DIAGRAM;
	private ItemKind ACTIVITY_DIAGRAM;
	private ItemKind STATECHART_DIAGRAM;
	private ItemKind DEPLOYMENT_DIAGRAM;
	private ItemKind STRUCTURE_DIAGRAM;
	private ItemKind FREEFORM_DIAGRAM;
	private ItemKind OBJECT_DIAGRAM;
	private ItemKind INTERACTION_OVERVIEW_DIAGRAM;
	private ItemKind TIMING_DIAGRAM;
	/**
	 * Shared by all instances. initialize fills it with the activity, communication, sequence and
	 * statechart kinds. createDiagram and hasCanonicalDiagram use it to decide whether a new
	 * diagram becomes the namespace's main diagram.
	 */
	private final static Set<ItemKind> canonicalDiagramItemKinds = new HashSet<ItemKind>();

	/**
	 * Every diagram kind goes in the DIAGRAM category and gets a key prefixed with "rsa_", so
	 * "classDiagram" yields "rsa_classDiagram".
	 */
	private ItemKind createDigramItemKind(String name) {
		return new ItemKind(name, ItemKindCategory.DIAGRAM, 9, null, null, null, "rsa_" + name);
	}

	/**
	 * Seven kinds are registered as leaves: activity, communication, sequence, structure,
	 * statechart, interaction overview and timing. Four of them go into the canonical set. Class,
	 * component, deployment, use case, freeform and object diagrams are in neither.
	 */
	public void initialize() {
		USE_CASE_DIAGRAM = createDigramItemKind("useCaseDiagram");
		CLASS_DIAGRAM = createDigramItemKind("classDiagram");
		SEQUENCE_DIAGRAM = createDigramItemKind("sequenceDiagram");
		COMMUNICATION_DIAGRAM = createDigramItemKind("communicationDiagram");
		COMPONENT_DIAGRAM = createDigramItemKind("componentDiagram");
		ACTIVITY_DIAGRAM = createDigramItemKind("activityDiagram");
		STATECHART_DIAGRAM = createDigramItemKind("statechartDiagram");
		DEPLOYMENT_DIAGRAM = createDigramItemKind("deploymentDiagram");
		STRUCTURE_DIAGRAM = createDigramItemKind("structureDiagram");
		FREEFORM_DIAGRAM = createDigramItemKind("freeformDiagram");
		OBJECT_DIAGRAM = createDigramItemKind("objectDiagram");
		INTERACTION_OVERVIEW_DIAGRAM = createDigramItemKind("interactionOverviewDiagram");
		TIMING_DIAGRAM = createDigramItemKind("timingDiagram");
		ItemKind.registerLeaf(ACTIVITY_DIAGRAM);
		ItemKind.registerLeaf(COMMUNICATION_DIAGRAM);
		ItemKind.registerLeaf(SEQUENCE_DIAGRAM);
		ItemKind.registerLeaf(STRUCTURE_DIAGRAM);
		ItemKind.registerLeaf(STATECHART_DIAGRAM);
		ItemKind.registerLeaf(INTERACTION_OVERVIEW_DIAGRAM);
		ItemKind.registerLeaf(TIMING_DIAGRAM);

		canonicalDiagramItemKinds.add(ACTIVITY_DIAGRAM);
		canonicalDiagramItemKinds.add(COMMUNICATION_DIAGRAM);
		canonicalDiagramItemKinds.add(SEQUENCE_DIAGRAM);
		canonicalDiagramItemKinds.add(STATECHART_DIAGRAM);
	}	

	/**
	 * A non-Namespace input returns an empty set rather than null, unlike the node and edge
	 * readers, which return null for non-diagrams.
	 */
	public Set<EModelElement> getDiagrams(EModelElement item) {
		
		Set<EModelElement> diagrams = new HashSet<EModelElement>();
		
		if (item instanceof Namespace) {

			IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();			
			Collection<Diagram> diagramList = diagramHelper.getDiagrams((Namespace) item);

			for (Diagram diagram : diagramList) {
				diagrams.add(diagram);				
			}

			return diagrams;
		}

		return diagrams;
	}

	/**
	 * Only direct children of the diagram are read. Nodes whose element is not an EModelElement
	 * are skipped, and the set collapses several nodes showing the same element into one entry.
	 */
	public Set<EModelElement> getDiagramNodes(EModelElement diagramItem) {

		if (diagramItem instanceof Diagram) {

			Diagram diagram = (Diagram) diagramItem;
			List<?> children = diagram.getChildren();
			Set<EModelElement> contents = new HashSet<EModelElement>();

			for (Object nodeObject : children) {
				if (nodeObject instanceof Node) {
					Object object = ((Node) nodeObject).getElement();
					if (object instanceof EModelElement) {
						contents.add((EModelElement) object);
					}
				}
			}

			return contents;
		}

		return null;
	}

	/**
	 * As getDiagramNodes, and with includeNested also the items of the nodes nested in other nodes.
	 */
	public Set<EModelElement> getDiagramNodes(EModelElement diagramItem, boolean includeNested) {
		Set<EModelElement> contents = getDiagramNodes(diagramItem);
		// eAllContents walks the whole containment tree, including the top-level nodes already
		// collected; the set absorbs those repeats. A null result for a non-diagram is passed
		// through unchanged.
		if (includeNested && contents != null) {
			for (Iterator<EObject> it = diagramItem.eAllContents(); it.hasNext();) {
				Object object = it.next();
				if (object instanceof Node && ((Node) object).getElement() instanceof EModelElement) {
					contents.add((EModelElement) ((Node) object).getElement());
				}
			}
		}
		return contents;
	}

	/**
	 * Reads only the diagram's own edge list. Edges without an EModelElement behind them are
	 * dropped, and duplicates collapse in the set.
	 */
	public Set<EModelElement> getDiagramEdges(EModelElement diagramItem) {

		if (diagramItem instanceof Diagram) {

			Diagram diagram = (Diagram) diagramItem;
			List<?> edges = diagram.getEdges();
			Set<EModelElement> contents = new HashSet<EModelElement>();

			for (Object edgeObject : edges) {
				if (edgeObject instanceof Edge) {
					Object object = ((Edge) edgeObject).getElement();
					if (object instanceof EModelElement) {
						contents.add((EModelElement) object);						
					}
				}
			}

			return contents;
		}

		return null;
	}

	public boolean isDiagram(EModelElement diagramItem) {
		return diagramItem instanceof Diagram;
	}

	/**
	 * A non-diagram gives an empty string, not null.
	 */
	public String getDiagramName(EModelElement diagramItem) {

		if (diagramItem instanceof Diagram) {
			return ((Diagram) diagramItem).getName();
		}

		return "";		
	}

	/**
	 * Only UMLDiagram carries a description; a plain notation Diagram yields an empty string.
	 */
	public String getDiagramDocumentation(EModelElement diagramItem) {
		if (diagramItem instanceof UMLDiagram) {
			return ((UMLDiagram)diagramItem).getDescription();
		}

		return "";		
	}

	public void setDiagramName(EModelElement item, String name) {
		if (item instanceof Diagram) {
			((Diagram) item).setName(name);
		}		
	}

	public void setDiagramDocumentation(EModelElement item, String name) {
		if (item instanceof UMLDiagram) {
			((UMLDiagram) item).setDescription(name);
		}
	}

	/**
	 * Returns the diagram's container's container, skipping one level of containment. The result
	 * is null for non-diagrams, for a diagram with no container, or when the container itself has
	 * no container.
	 */
	public EModelElement getDiagramParent(EModelElement item) {
		if (item instanceof Diagram) {
			if (item.eContainer() != null) {
				return (EModelElement) item.eContainer().eContainer();
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Asks the helper for the diagram's UML kind and maps it to the ItemKind fields. An
	 * unrecognised kind yields ItemKind.UNHANDLED_ITEM, and a non-diagram yields null. Before
	 * initialize, a recognised kind still maps to a null field.
	 */
	public ItemKind getDiagramKind(EModelElement diagramItem) {

		if (diagramItem instanceof Diagram) {
			
			IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
			UMLDiagramKind diagramKind = diagramHelper.getUmlDiagramKind((Diagram) diagramItem);
			
			if (UMLDiagramKind.ACTIVITY_LITERAL.equals(diagramKind)) {
				return ACTIVITY_DIAGRAM;
			} else if (UMLDiagramKind.CLASS_LITERAL.equals(diagramKind)) {
				return CLASS_DIAGRAM;
			} else if (UMLDiagramKind.COMMUNICATION_LITERAL.equals(diagramKind)) {
				return COMMUNICATION_DIAGRAM;
			} else if (UMLDiagramKind.COMPONENT_LITERAL.equals(diagramKind)) {
				return COMPONENT_DIAGRAM;
			} else if (UMLDiagramKind.DEPLOYMENT_LITERAL.equals(diagramKind)) {
				return DEPLOYMENT_DIAGRAM;
			} else if (UMLDiagramKind.SEQUENCE_LITERAL.equals(diagramKind)) {
				return SEQUENCE_DIAGRAM;
			} else if (UMLDiagramKind.STATECHART_LITERAL.equals(diagramKind)) {
				return STATECHART_DIAGRAM;
			} else if (UMLDiagramKind.STRUCTURE_LITERAL.equals(diagramKind)) {
				return STRUCTURE_DIAGRAM;
			} else if (UMLDiagramKind.USECASE_LITERAL.equals(diagramKind)) {
				return USE_CASE_DIAGRAM;
			} else if (UMLDiagramKind.OBJECT_LITERAL.equals(diagramKind)) {
				return OBJECT_DIAGRAM;
			} else if (UMLDiagramKind.INTERACTION_OVERVIEW_LITERAL.equals(diagramKind)) {
				return INTERACTION_OVERVIEW_DIAGRAM;
			} else if (UMLDiagramKind.TIMING_LITERAL.equals(diagramKind)) {
				return TIMING_DIAGRAM;
			} else if (UMLDiagramKind.FREEFORM_LITERAL.equals(diagramKind)) {
				return FREEFORM_DIAGRAM;
			} else {
				return ItemKind.UNHANDLED_ITEM;
			}
		}		

		return null;
	}

	public boolean isDiagramNode(Object obj) {
		return obj instanceof Node;
	}

	/**
	 * Callers must pass a Node; getItem checks this with isDiagramNode first.
	 */
	private EModelElement getItemHlp(Object node) {

		return (EModelElement) ((Node) node).getElement();
	}

	/**
	 * Accepts either a notation Node, resolved to its semantic element, or an element itself.
	 * Anything else gives null.
	 */
	public EModelElement getItem(Object node) {

		EModelElement item = null;

		if (isDiagramNode(node)) {
			item = getItemHlp(node);			
		}
		else if (node instanceof EModelElement) {			
			item = (EModelElement) node;
		}

		return item;
	}

	/**
	 * Only top-level nodes are examined, and every one whose element equals the item is destroyed,
	 * so an element shown twice loses both views.
	 */
	public void removeItemFromDiagram(EModelElement diagramItem, EModelElement item) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			List<?> childrens = diagram.getChildren();

			// The loop walks a copy so that destroyView can change the diagram's children without
			// disturbing the iteration.
			for (Object o : new ArrayList<Object>(childrens)) {
				if (o instanceof Node) {
					Node node = (Node) o;

					if (node != null && node.getElement() != null && node.getElement().equals(item)) {

						IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
						diagramHelper.destroyView(node);
					}
				}
			}
		}
	}

	/**
	 * Works on two kinds of target. On a Diagram it creates a node, places it at point and, if
	 * requested, runs a radial layout. On a UMLShapeCompartment it may reuse an existing child
	 * node. Any exception, including a failed cast of item to Element, makes the method return
	 * null.
	 */
	public Node addItemToDiagram(EModelElement diagramItem, EModelElement item, boolean layout, Point point) {

		try {
			if (diagramItem instanceof Diagram) {
				Diagram diagram = (Diagram) diagramItem;
				IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();			
				Node node = diagramHelper.createNode(diagram, (Element) item);
				
				if (node != null) {
					setNodePosition(node, point);
					if (layout) {
						try {
							List<Node> nodes = new ArrayList<Node>(1);
							nodes.add(node);
							
							// Layout runs after setNodePosition, so it may move the node away from
							// the given point. A layout failure is swallowed and the node is still
							// returned.
							diagramHelper.layoutNodes(nodes, "RADIAL");
							return node;
						} catch (Exception e) {
							return node;
						}
					}
				}
				return node;
			} 
			else if (diagramItem instanceof UMLShapeCompartment) {
				UMLShapeCompartment shape = (UMLShapeCompartment) diagramItem;
					// In activity and statechart diagrams, a child node that already shows the
					// item is repositioned and returned instead of creating a second one.
					if (isCanonicalDiagram(shape.getDiagram())) {

						for(Object child : shape.getChildren()) {
							if (child instanceof Node) {
								Node node = (Node) child;
								if (node.getElement() != null && node.getElement().equals(item)) {
									setNodePosition(node, point);
									return node;
								}
							}
						}
					}

					IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
					Node childNode = diagramHelper.createNode((UMLShapeCompartment)diagramItem, (Element) item);
					
					if (childNode != null) {
						setNodePosition(childNode, point);
					}

					return childNode;
				}
			else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Covers only activity and statechart diagrams, which is narrower than the four kinds in
	 * canonicalDiagramItemKinds.
	 */
	private boolean isCanonicalDiagram(Diagram diagram) {
		ItemKind diagramKind = getDiagramKind(diagram);
		if (ACTIVITY_DIAGRAM.equals(diagramKind)) {
			return true;
		}
		else if (STATECHART_DIAGRAM.equals(diagramKind)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The position changes only when the constraint is a Bounds and point is non-null; otherwise
	 * the node keeps its current place.
	 */
	private void setNodePosition(Node node, Point point) {
		LayoutConstraint lc = node.getLayoutConstraint();
		if (lc instanceof Bounds) {
			Bounds bounds = (Bounds) lc;
			if (point != null) {
				bounds.setX(point.x);
				bounds.setY(point.y);
			}
		}
		lc = null;
	}

	/**
	 * An empty name becomes "<No name>", a null name is returned as null, and a non-NamedElement
	 * gives an empty string.
	 */
	public static String getName(EModelElement item) {

		if (item instanceof NamedElement) {
			String name = ((NamedElement) item).getName();
			return "".equals(name) ? "<No name>" : name;
		}

		return "";
	}

	/**
	 * If the kind is canonical and the namespace has no diagram of any canonical kind, the new
	 * diagram is also made the main diagram. For example, the first sequence diagram under a
	 * namespace becomes main, and a later activity diagram there does not. Exceptions are caught
	 * only on the non-main path.
	 */
	private EModelElement createDiagram(EModelElement parentItem, ItemKind itemKind) {

		if (parentItem instanceof Namespace) {
			
			IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();

			if (canonicalDiagramItemKinds.contains(itemKind)	&& !hasCanonicalDiagram(getDiagrams(parentItem))) {

				Diagram diagram = diagramHelper.createDiagram((Namespace) parentItem, getUMLDiagramKind(itemKind), (Element) parentItem );
				diagramHelper.setMainDiagram((Namespace) parentItem, diagram);
				return diagram;
			} 
			else {
				// A kind with no UML equivalent, such as UNHANDLED_ITEM, stops creation here with
				// null.
				UMLDiagramKind diagramKind = getUMLDiagramKind(itemKind);

				if (diagramKind == null) {
					return null;
				}
				
				try {
					return diagramHelper.createDiagram((Namespace) parentItem, diagramKind, (Element) parentItem );
				} catch (Exception e) {
					return null;
				}
			}
		} else {
			return null;
		}
	}
	
	/**
	 * True as soon as one diagram has any of the four canonical kinds; an empty set gives false.
	 */
	private boolean hasCanonicalDiagram(Set<EModelElement> diagrams) {
		for(EModelElement diagram : diagrams ) {
			ItemKind diagramKind = getDiagramKind(diagram);
			if (canonicalDiagramItemKinds.contains(diagramKind)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null parent destroys the diagram. Otherwise the parent is cast to Namespace, and the
	 * diagram is added to the collection the helper returns for that parent and the diagram's own
	 * kind.
	 */
	public void moveDiagram(EModelElement parentItem, EModelElement diagramItem) {

		if (diagramItem instanceof Diagram) {
			
			IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
			Diagram diagram = (Diagram) diagramItem;

			if (parentItem == null) {
				diagramHelper.destroyView(diagram);
			}
			else {
				(diagramHelper.getDiagrams((Namespace)parentItem,getUMLDiagramKind(getDiagramKind(diagramItem)))).add(diagram);				
			}
		}
	}	
	
	/**
	 * The inverse of getDiagramKind. It returns null for UNHANDLED_ITEM, null or unknown kinds,
	 * which makes createDiagram return null.
	 */
	private UMLDiagramKind getUMLDiagramKind(ItemKind itemKind) {
		if (ACTIVITY_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.ACTIVITY_LITERAL;
		} else if (CLASS_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.CLASS_LITERAL;
		} else if (COMMUNICATION_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.COMMUNICATION_LITERAL;
		} else if (COMPONENT_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.COMPONENT_LITERAL;
		} else if (DEPLOYMENT_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.DEPLOYMENT_LITERAL;
		} else if (SEQUENCE_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.SEQUENCE_LITERAL;
		} else if (STATECHART_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.STATECHART_LITERAL;
		} else if (STRUCTURE_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.STRUCTURE_LITERAL;
		} else if (USE_CASE_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.USECASE_LITERAL;
		} else if (OBJECT_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.OBJECT_LITERAL;
		} else if (TIMING_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.TIMING_LITERAL;
		} else if (INTERACTION_OVERVIEW_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.INTERACTION_OVERVIEW_LITERAL;
		}
		else if (FREEFORM_DIAGRAM.equals(itemKind)) {
			return UMLDiagramKind.FREEFORM_LITERAL;
		}

		return null;
	}


	/**
	 * Unwraps the diagram behind a palette content object; any other object gives null.
	 */
	public Diagram getPaletteDiagram(Object object) {

		if (object instanceof IPaletteContent) {
			IPaletteContent paletteContent = (IPaletteContent) object;
			return (Diagram) paletteContent.getDiagram();
		}

		return null;
	}

	public boolean isShape(View view) {
		return view instanceof UMLShape;
	}

	public boolean isConnector(View view) {
		return view instanceof UMLConnector;
	}

	/**
	 * viewKind and rootElement are ignored; creation depends only on the parent and the kind.
	 */
	public EModelElement createDiagram(EModelElement parentItem, ItemKind itemKind, String viewKind, EModelElement rootElement) {
		return createDiagram(parentItem, itemKind);
	}

	public String getViewKind(EModelElement item) {
		return "";
	}

	public Set<String> getViewKinds(ItemKind itemKind) {
		return new HashSet<String>();
	}

	public Image getViewImage(Device device, ItemKind itemKind, String viewKind) {
		return null;
	}

	public Map<Node, Map<String, Object>> getDiagramHyperlinks(Diagram diagram) {
		return null;
	}

	/**
	 * Non-diagrams are ignored; the editor is opened through the helper.
	 */
	public void openDiagram(EModelElement diagramItem) {

		if (diagramItem instanceof Diagram) {

			IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
			diagramHelper.openDiagramEditor((Diagram)diagramItem);
	    }
	}

	/**
	 * The root element is the same grandparent that getDiagramParent computes.
	 */
	public Object getRootElement(EModelElement item) {
		return getDiagramParent(item);
	}

	public boolean setRootElement(EModelElement item, EModelElement rootElement) {
		return true;
	}

	/**
	 * Returns null when either view is missing, the relation is not an Element, or anything
	 * throws, including a missing editing domain.
	 */
	public Edge addRelationToDiagram(final EModelElement relationItem, final View sourceView, final View targetView) {

		try {
			if (sourceView == null || targetView == null) {
				return null;
			}
			
			if (!(relationItem instanceof Element)) {
				return null;
			}
					
			// So that we know that the undo/redo should be atomic
			TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(relationItem);
			
			// The anonymous command stores the created edge in its own field so that getResult can
			// hand it back once the command stack has executed it.
			RecordingCommand command = new RecordingCommand(ted, "Draw edge", "") {				
				Edge edge;
				
				@Override
				protected void doExecute() {
					IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
					edge = diagramHelper.createEdge(sourceView, targetView, (Element) relationItem);
				}
				
				@Override
				public Collection<?> getResult() {
					// A null result, rather than an empty list, tells the caller that no edge was
					// created.
					if (edge == null) {
						return null;
					}
					return Collections.singletonList(edge);
				}
			};
		
			ted.getCommandStack().execute(command);
			
			// The result is read only after execute, because the edge field is set inside
			// doExecute.
			Collection<?> result = command.getResult();
			
			if (result == null) {
				return null;
			}
			
			return (Edge)result.iterator().next();

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns a viewer only when the diagram is open in the active editor, via
	 * getDiagramWorkbenchPart.
	 */
	private IDiagramGraphicalViewer getDiagramGraphicalViewer(Diagram diagram) {

		IDiagramWorkbenchPart diagramWorkbenchPart = getDiagramWorkbenchPart(diagram);

		if (diagramWorkbenchPart == null) {
			return null;
		}
		return diagramWorkbenchPart.getDiagramGraphicalViewer();
	}

	/**
	 * Only the active editor is checked, so a diagram open in a background editor gives null. The
	 * call needs an active workbench window, which the platform provides only on the UI thread.
	 */
	public IDiagramWorkbenchPart getDiagramWorkbenchPart(Diagram diagram ) {

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart activeEditorPart = page.getActiveEditor();

		if (activeEditorPart instanceof IDiagramWorkbenchPart) {
			if (diagram.equals(((IDiagramWorkbenchPart)activeEditorPart).getDiagram())) {
				return (IDiagramWorkbenchPart) activeEditorPart;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	public Point scaleDiagramPoint(Point point) {
		// Both coordinates are multiplied by 26.5 and truncated toward zero, so (10, 3) becomes
		// (265, 79), since 3 × 26.5 = 79.5.
		return new Point((int) (point.x * 26.5F), (int) (point.y * 26.5F));
	}

	/**
	 * Style sheets are not supported here; reading always gives an empty string.
	 */
	public String getStyleSheet(EModelElement item) {
		return "";
	}

	/**
	 * Writing a style sheet has no effect.
	 */
	public void setStyleSheet(EModelElement item, String stringValue) {
	}
}
