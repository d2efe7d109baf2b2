/*
 * Adapts Papyrus UML diagrams in GMF notation models to the IDiagramAccess interface. It finds the
 * diagrams owned by UML packages and classifiers, lists their nodes and edges, and creates, moves,
 * deletes, opens and closes diagrams. It also adds or removes nodes and relation edges, and reads
 * and writes documentation annotations, view kinds, hyperlinks and CSS style sheets.
 * getDiagramKind maps a diagram's notation type to a DiagramItemKind, and most other methods pick
 * the matching Papyrus UMLVisualIDRegistry, UMLElementTypes or preference hint from that kind.
 * Node removal, edge drawing, diagram deletion and diagram style sheets go through commands on an
 * EMF TransactionalEditingDomain, while other setters change the model directly under whatever
 * transaction the caller holds.
 */
package com.jalroria.mma.papyrus;

import static com.jalroria.mma.papyrus.DiagramItemKind.ACTIVITY_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.CLASS_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.COMMUNICATION_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.COMPONENT_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.DEPLOYMENT_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.INTERACTION_OVERVIEW_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.PACKAGE_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.PROFILE_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.SEQUENCE_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.STATECHART_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.STRUCTURE_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.TIMING_DIAGRAM;
import static com.jalroria.mma.papyrus.DiagramItemKind.USE_CASE_DIAGRAM;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.tooladapters.DiagramViewUtilities;
import com.jalroria.mma.tooladapters.IDiagramAccess;
import com.jalroria.mma.tooladapters.ViewType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.internal.palette.DiagramPaletteContent;
import org.eclipse.gmf.runtime.emf.core.resources.GMFResource;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.notation.BasicCompartment;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor;
import org.eclipse.papyrus.infra.architecture.ArchitectureDomainManager;
import org.eclipse.papyrus.infra.core.architecture.RepresentationKind;
import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureContext;
import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureDescriptionLanguage;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.sashwindows.di.service.IPageManager;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.utils.ServiceUtils;
import org.eclipse.papyrus.infra.emf.utils.ServiceUtilsForEObject;
import org.eclipse.papyrus.infra.gmfdiag.common.model.NotationUtils;
import org.eclipse.papyrus.infra.gmfdiag.common.utils.DiagramUtils;
import org.eclipse.papyrus.infra.gmfdiag.css.CSSConnectorImpl;
import org.eclipse.papyrus.infra.gmfdiag.css.CSSShapeImpl;
import org.eclipse.papyrus.infra.gmfdiag.css.notation.CSSDiagram;
import org.eclipse.papyrus.infra.gmfdiag.css.properties.databinding.AddCSSStyleSheetCommand;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.EmbeddedStyleSheet;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.ModelStyleSheets;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheet;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheetReference;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StylesheetsFactory;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.impl.StylesheetsFactoryImpl;
import org.eclipse.papyrus.infra.gmfdiag.representation.PapyrusDiagram;
import org.eclipse.papyrus.infra.gmfdiag.style.PapyrusDiagramStyle;
import org.eclipse.papyrus.infra.gmfdiag.style.impl.StyleFactoryImpl;
import org.eclipse.papyrus.uml.diagram.common.part.UmlGmfDiagramEditor;
import org.eclipse.papyrus.uml.diagram.common.util.MultiDiagramUtil;
import org.eclipse.papyrus.uml.diagram.statemachine.custom.helpers.Zone;
import org.eclipse.papyrus.views.modelexplorer.handler.DeleteCommandHandler;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;

/**
 * This class makes various Papyrus/UML diagram elements accessible. The
 * singleton DEFAULT is set when an instance is created.
 */
public class DiagramAccess implements IDiagramAccess {

	/**
	 * Source key of the EAnnotation that stores a diagram's documentation text, together with the
	 * detail key below; both getDiagramDocumentation and setDiagramDocumentation must use the same
	 * pair.
	 */
	private final static String ANNOTATION_SOURCE = "com.jalroria.mma";
	private final static String ANNOTATION_DOC_KEY = "Documentation";

	// Component diagram properties
	private final static String PACKAGE_COMPONENT_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.component.root.package";
	private final static String COMPONENT_COMPONENT_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.component.root.component";

	// Structure (Composite) diagram properties
	private final static String PACKAGE_STRUCTURE_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.compositeStructure.root.package";
	/**
	 * The package and classifier variants of the component and structure ids are picked by
	 * getDefaultViewKindId from the type of the owner when the DiagramItemKind has no default view
	 * kind of its own.
	 */
	private final static String CLASSIFIER_STRUCTURE_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.compositeStructure.root.structuredClassifier";

	// Class diagram properties
	private final static String CLASS_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.class";
	/**
	 * getDiagramKind compares a class-typed diagram's Papyrus view kind id against the package and
	 * inner-class ids below, because package and class diagrams share one notation type and only
	 * this id tells them apart; CLASS_DIAGRAM_ID is used only as a default for owners that are not
	 * classifiers.
	 */
	private final static String PACKAGE_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.package";
	private final static String INNER_CLASS_DIAGRAM_ID = "org.eclipse.papyrus.uml.diagram.innerClass";

	/**
	 * Static handle to the most recently constructed instance; every constructor call overwrites
	 * it.
	 */
	public static DiagramAccess DEFAULT;

	/**
	 * Registering this instance as DEFAULT and calling DiagramItemKind.SetupDiagramItemKinds
	 * happen on every construction, so building a second instance replaces the first in DEFAULT.
	 */
	public DiagramAccess() {
		DEFAULT = this;
		DiagramItemKind.SetupDiagramItemKinds();
	}

	/**
	 * Returns the diagrams owned by the given item
	 * 
	 * @param item
	 *            The potential diagram owner
	 */
	public Set<EModelElement> getDiagrams(EModelElement item) {
		// Only packages and classifiers are searched; any other item, including null, gets an
		// immutable empty set, while owners get a new mutable HashSet. The search scans every
		// GMFResource in the item's resource set and keeps the top-level Diagram contents whose
		// DiagramUtils owner equals the item, so a diagram shows up under the owner recorded by
		// DiagramUtils rather than under its root element.
		if (isPotentialDiagramOwner(item)) {
			Set<EModelElement> diagrams = new HashSet<EModelElement>();
			try {
				ResourceSet resourceSet = null;
				if (item != null && item.eResource() != null) {
					resourceSet = item.eResource().getResourceSet();
				}
				if (resourceSet != null) {
					// Iterating over a copy keeps the loop stable if resolving a diagram's owner
					// loads further resources into the resource set while the scan is running.
					Set<Resource> resources = new HashSet<Resource>(resourceSet.getResources());
					for (Resource resource : resources) {
						if (resource instanceof GMFResource) {
							for (EObject eObj : resource.getContents()) {
								if (eObj instanceof Diagram) {
									Diagram diagram = (Diagram) eObj;
									if (item.equals(DiagramUtils.getOwner(diagram))) {
										diagrams.add(diagram);
									}
								}
							}
						}
					}
					return diagrams;
				}
			} catch (Exception e) {
			}
			// Any exception during the scan is swallowed, and the diagrams collected so far are
			// returned; an item outside a resource set yields the empty set.
			return diagrams;
		}
		// Callers must not add to this result, because Collections.emptySet is immutable.
		return Collections.emptySet();
	}

	/**
	 * Checks if we are dealing with a Papyrus item that can potentially own a
	 * diagram
	 */
	private boolean isPotentialDiagramOwner(EModelElement item) {
		// A null item fails both instanceof tests and is rejected like any other non-owner.
		if (!(item instanceof org.eclipse.uml2.uml.Package) && //
				!(item instanceof Classifier)) {
			return false;
		}
		return true;
	}

	/**
	 * Non-diagram input gives an immutable empty set; otherwise the wrapped nodes are gathered by
	 * collectDiagramNodes, which also decides how deep to go.
	 */
	public Set<EModelElement> getDiagramNodes(EModelElement diagramItem, boolean includeNested) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			Set<EModelElement> contents = new HashSet<EModelElement>();
			collectDiagramNodes(diagram, contents, includeNested);
			return contents;
		}
		return Collections.emptySet();
	}

	/**
	 * Only the diagram's own edge list is read, and each Edge is wrapped by
	 * DiagramViewUtilities.factory as ViewType.EDGE. Unlike getDiagramNodes, non-diagram input
	 * returns null here rather than an empty set.
	 */
	public Set<EModelElement> getDiagramEdges(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			List<?> edges = diagram.getEdges();
			Set<EModelElement> contents = new HashSet<EModelElement>();
			for (Object child : edges) {
				if (child instanceof Edge) {
					contents.add(DiagramViewUtilities.factory((Edge) child, ViewType.EDGE));
				}
			}
			return contents;
		}
		return null;
	}

	/**
	 * Recursively collect all diagram nodes
	 * 
	 * @param view
	 *            The view element
	 * @param contents
	 *            All diagram nodes will be added to this set of EModelElements
	 * @param includeNested
	 *            Whether nested nodes are collected as well
	 */
	private void collectDiagramNodes(View view, Set<EModelElement> contents, boolean includeNested) {
		// Only visible children are walked. Shape children are wrapped and added, and with
		// includeNested the walk descends into shapes and into BasicCompartments, whose own views
		// are never added. Any other child kind is skipped. An exception is printed and ends the
		// walk of the current level, while nodes added earlier stay in the set.
		try {
			for (Object child : view.getVisibleChildren()) {
				if (child instanceof Shape) {
					EModelElement node = DiagramViewUtilities
							.factory((View) child, getType(((View) child).getType()));
					// DiagramViewUtilities.factory may return null, in which case the shape is
					// skipped but its nested children are still visited when includeNested is set.
					if (node != null) {
						contents.add(node);
					}
					if (includeNested) {
						collectDiagramNodes((View) child, contents, true);
					}
				} else if (child instanceof BasicCompartment && includeNested) {
					collectDiagramNodes((View) child, contents, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The view type string is classified by suffix, e.g. "AbcLabel" gives LABEL and "AbcShape" or
	 * any other suffix gives SHAPE. A null type string throws here, and collectDiagramNodes
	 * catches it.
	 */
	private ViewType getType(String typeLabel) {
		if (typeLabel.endsWith("Shape")) {
			return ViewType.SHAPE;
		} else if (typeLabel.endsWith("Label")) {
			return ViewType.LABEL;
		}
		return ViewType.SHAPE;
	}

	public boolean isDiagram(EModelElement diagramItem) {
		return diagramItem instanceof Diagram;
	}

	/**
	 * Returns the notation name, which can be null for a diagram, and "" for anything that is not
	 * a diagram.
	 */
	public String getDiagramName(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			return ((Diagram) diagramItem).getName();
		}
		return "";
	}

	public void setDiagramName(EModelElement item, String name) {
		if (item instanceof Diagram) {
			((Diagram) item).setName(name);
		}
	}

	/**
	 * The parent is the owner recorded through DiagramUtils. moveDiagram changes it separately
	 * from the root element, so for kinds that contain a context it can differ from
	 * getRootElement.
	 */
	public EModelElement getDiagramParent(EModelElement item) {
		if (item instanceof Diagram) {
			Diagram diagram = (Diagram) item;
			EObject eObject = DiagramUtils.getOwner(diagram);
			if (eObject instanceof EModelElement) {
				return (EModelElement) eObject;
			}
		}
		return null;
	}

	/**
	 * The kind comes from the notation type string via DiagramItemKind's mapping, and unknown
	 * types map to UNHANDLED_ITEM. Only CLASS_DIAGRAM is refined further using the diagram's
	 * Papyrus view kind.
	 */
	public ItemKind getDiagramKind(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			String diagramType = diagram.getType();

			// Step 1: Use the general mapping implementation
			ItemKind itemKind = DiagramItemKind.getDiagramItemKind(diagramType);
			if (itemKind == null) {
				return ItemKind.UNHANDLED_ITEM;
			}

			// Class diagrams need special handling as they come under
			// different types
			if (CLASS_DIAGRAM.equals(itemKind)) {
				// A class-typed diagram with an inner-class view kind id stays CLASS_DIAGRAM, and
				// one with the package id becomes PACKAGE_DIAGRAM. Any other registered id keeps
				// CLASS_DIAGRAM. With no matching Papyrus view kind, DiagramAccess20 decides
				// instead.
				PapyrusDiagram papyrusDiagram = getPapyrusDiagram(diagram);
				if (papyrusDiagram == null) {
					// Diagrams without a Papyrus diagram style
					return DiagramAccess20.identifyPapyrus20ClassDiagram(diagram);
				} else if (INNER_CLASS_DIAGRAM_ID.equals(papyrusDiagram.getId())) {
					return CLASS_DIAGRAM;
				} else if (PACKAGE_DIAGRAM_ID.equals(papyrusDiagram.getId())) {
					return PACKAGE_DIAGRAM;
				}
			}
			return itemKind;
		}
		return ItemKind.UNHANDLED_ITEM;
	}

	public boolean isDiagramNode(Object obj) {
		return obj instanceof Node;
	}

	/**
	 * Casts the node's semantic element; a node without an element yields null.
	 */
	private EModelElement getItemHlp(Object node) {
		return (EModelElement) ((Node) node).getElement();
	}

	/**
	 * The Node test must come first: a notation Node is itself an EModelElement, so testing the
	 * other branch first would return the view instead of the semantic element it shows. Anything
	 * that is neither gives null.
	 */
	public EModelElement getItem(Object node) {
		EModelElement item = null;
		if (isDiagramNode(node)) {
			item = getItemHlp(node);
		} else if (node instanceof EModelElement) {
			item = (EModelElement) node;
		}
		return item;
	}

	/**
	 * Only direct children of a Diagram are searched; nodes inside compartments, or a compartment
	 * passed as diagramItem, are never removed. When several top-level nodes show the same
	 * element, only the last one found is destroyed.
	 */
	private void removeNodeFromDiagramHlp(EModelElement diagramItem, EModelElement item) {
		Node nodeToBeDeleted = null;
		// Only nodes placed directly on a diagram are removed
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			List<Object> childrens = diagram.getChildren();
			for (Object o : childrens) {
				if (o instanceof Node) {
					Node node = (Node) o;

					if (node != null && node.getElement() != null && node.getElement().equals(item)) {
						nodeToBeDeleted = node;
					}
				}
			}
			if (nodeToBeDeleted != null) {
				DestroyElementCommand.destroy(nodeToBeDeleted);
			}
		}
	}

	/**
	 * The removal runs inside a RecordingCommand on the item's editing domain so it lands on the
	 * undo stack. If the item has no editing domain or anything else fails, the exception is
	 * swallowed and the diagram is left as it was.
	 */
	public void removeItemFromDiagram(final EModelElement diagramItem, final EModelElement item) {
		try {
			// get Transaction Editing Domain
			TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(item);
			// Run  a recording command to be able to undo this step
			ted.getCommandStack().execute(new RecordingCommand(ted, "Remove from diagram ", "") {

				@Override

				protected void doExecute() {
					removeNodeFromDiagramHlp(diagramItem, item);
				}

			});
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * The parent view is either the diagram itself or a BasicCompartment inside it. In both cases
	 * the visual id comes from the registry for the diagram's kind and is turned into a notation
	 * type string before ViewService.createNode builds the view with default preferences.
	 */
	public Node addItemToDiagram(EModelElement diagramItem, EModelElement item, boolean layout, Point point) {
		String nodeType = null;
		View parentNode = null;
		if (diagramItem instanceof Diagram) {
			// add item to Diagram
			Diagram diagram = (Diagram) diagramItem;
			/*
			 * the visual id is found from the parent view and the model item
			 */
			String visualId = getVisualId(diagram, item);
			nodeType = getVisualType(getDiagramKind(diagram), visualId);
			parentNode = diagram;
		} else if (diagramItem instanceof BasicCompartment) {
			// add item to Compartment , diagramItem is a container View : it IS
			// NOT a Diagram
			parentNode = (View) diagramItem;
			// We need the diagram to get Diagram Type
			Diagram diagram = parentNode.getDiagram();
			// The visual id is computed against the compartment, not the diagram, so the registry
			// can choose the child variant of the element's view; the diagram is needed only for
			// its kind.
			String visualId = getVisualId(parentNode, item);
			nodeType = getVisualType(getDiagramKind(diagram), visualId);
		}

		Node node = ViewService.createNode(parentNode, item, nodeType, PreferencesHint.USE_DEFAULTS);
		// createNode can return null when no view provider accepts the type, and that null is
		// passed on to the caller without positioning.
		if (node != null) {
			// A Region is laid out to fill its parent node rather than placed at the point, so
			// this branch expects the parent view to be a Node.
			if (item instanceof Region) {
				// set the First region position
				setFirstRegionPosition((Node) parentNode, node);
			} else {
				setNodePosition(node, point);
			}

		}
		return node;
	}

	/**
	 * The region is moved to the parent's origin and sized from the parent's bounds, with -1
	 * (automatic size) passed through unchanged. Example: a parent of width 200 and height 300
	 * gives a region at 0,0 with width 200 and height 280; a parent height of -1 gives a region
	 * height of -1. Zone then adds the default region annotation to the new view.
	 */
	private void setFirstRegionPosition(Node parentNode, Node regionNode) {
		LayoutConstraint lc = regionNode.getLayoutConstraint();
		LayoutConstraint lcP = parentNode.getLayoutConstraint();
		if (lc instanceof Bounds && lcP instanceof Bounds) {
			Bounds bounds = (Bounds) lc;
			Bounds boundsP = (Bounds) lcP;
			// set position 0,0
			bounds.setX(0);
			bounds.setY(0);
			// bound size : could grow up to parent
			if (boundsP.getHeight() == -1) {
				bounds.setHeight(-1);
			} else {
				bounds.setHeight(boundsP.getHeight() - 20);
			}
			if (boundsP.getWidth() == -1) {
				bounds.setWidth(-1);
			} else {
				bounds.setWidth(boundsP.getWidth());
			}
		}
		Zone.createRegionDefaultAnnotation(regionNode);

	}

	/**
	 * Only x and y are written, and only for Bounds constraints; a null point keeps whatever
	 * position createNode assigned, and the size is never changed.
	 */
	private void setNodePosition(Node node, Point point) {
		LayoutConstraint lc = node.getLayoutConstraint();
		if (lc instanceof Bounds) {
			// init node position to bounds
			Bounds bounds = (Bounds) lc;
			if (point != null) {
				bounds.setX(point.x);
				bounds.setY(point.y);
			}
		}
		lc = null;
	}

	/**
	 * The registry is chosen by the diagram's kind. Relation elements (ActivityEdge for activity
	 * diagrams, Transition for state machines, Relationship elsewhere) get a link visual id, and
	 * other elements get a node visual id relative to the parent view. Timing, sequence and
	 * communication diagrams resolve only Interaction elements, and every unmatched case returns
	 * "".
	 */
	private String getVisualId(View parentView, EModelElement item) {

		Diagram diagram;
		// parentView is diagram or compartment
		if (parentView instanceof Diagram) {
			diagram = (Diagram) parentView;
		} else {
			// For a compartment the owning diagram is used, because only diagrams carry the type
			// that getDiagramKind reads.
			diagram = parentView.getDiagram();
		}

		ItemKind itemKind = getDiagramKind(diagram);
		if (USE_CASE_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.usecase.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.usecase.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (COMPONENT_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.component.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.component.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (DEPLOYMENT_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.deployment.part.UMLVisualIDRegistry
						.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.deployment.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (PACKAGE_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (CLASS_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (PROFILE_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.profile.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.profile.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (STRUCTURE_DIAGRAM.equals(itemKind)) {
			if (item instanceof Relationship) {
				return org.eclipse.papyrus.uml.diagram.composite.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.composite.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (ACTIVITY_DIAGRAM.equals(itemKind)) {
			if (item instanceof ActivityEdge) {
				return org.eclipse.papyrus.uml.diagram.activity.part.UMLVisualIDRegistry.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.activity.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
		} else if (STATECHART_DIAGRAM.equals(itemKind)) {
			if (item instanceof Transition) {
				return org.eclipse.papyrus.uml.diagram.statemachine.part.UMLVisualIDRegistry
						.getLinkWithClassVisualID(item);
			}
			return org.eclipse.papyrus.uml.diagram.statemachine.part.UMLVisualIDRegistry.getNodeVisualID(parentView,
					item);
		} else if (TIMING_DIAGRAM.equals(itemKind)) {
			if (item instanceof Interaction) {
				return org.eclipse.papyrus.uml.diagram.timing.part.UMLVisualIDRegistry.getNodeVisualID(parentView, item);
			}
		} else if (SEQUENCE_DIAGRAM.equals(itemKind)) {
			if (item instanceof Interaction) {
				return org.eclipse.papyrus.uml.diagram.sequence.part.UMLVisualIDRegistry.getNodeVisualID(parentView,
						item);
			}
		} else if (COMMUNICATION_DIAGRAM.equals(itemKind)) {
			if (item instanceof Interaction) {
				return org.eclipse.papyrus.uml.diagram.communication.part.UMLVisualIDRegistry.getNodeVisualID(parentView,
						item);
			}
		}
		return "";
	}

	/**
	 * The notation type is mapped back to a visual id and then to an IElementType through the
	 * per-kind UMLElementTypes. Only the seven structural kinds are covered; for activity, state
	 * machine and the interaction kinds the result is null.
	 */
	IElementType getElementType(Diagram diagram, String nodeType, EModelElement relationItem) {
		ItemKind itemKind = getDiagramKind(diagram);
		IElementType elementType = null;
		// This overload converts a type string back into a visual id, the reverse of
		// getVisualType, and yields "" for kinds it does not cover.
		String visualId = getVisualId(itemKind, nodeType);
		if (CLASS_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.clazz.providers.UMLElementTypes.getElementType(visualId);
		} else if (COMPONENT_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.component.providers.UMLElementTypes.getElementType(visualId);
		} else if (USE_CASE_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.usecase.providers.UMLElementTypes.getElementType(visualId);
		} else if (DEPLOYMENT_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.deployment.providers.UMLElementTypes.getElementType(visualId);
		} else if (STRUCTURE_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.composite.providers.UMLElementTypes.getElementType(visualId);
		} else if (PROFILE_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.profile.providers.UMLElementTypes.getElementType(visualId);
		} else if (PACKAGE_DIAGRAM.equals(itemKind)) {
			elementType = org.eclipse.papyrus.uml.diagram.clazz.providers.UMLElementTypes.getElementType(visualId);
		}

		return elementType;
	}

	/**
	 * Covers the same seven structural kinds as getElementType, with package diagrams again routed
	 * to the class diagram registry.
	 */
	private String getVisualId(ItemKind itemKind, String nodeType) {
		if (CLASS_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getVisualID(nodeType);
		} else if (COMPONENT_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.component.part.UMLVisualIDRegistry.getVisualID(nodeType);
		} else if (USE_CASE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.usecase.part.UMLVisualIDRegistry.getVisualID(nodeType);
		} else if (DEPLOYMENT_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.deployment.part.UMLVisualIDRegistry.getVisualID(nodeType);
		} else if (STRUCTURE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.composite.part.UMLVisualIDRegistry.getVisualID(nodeType);
		} else if (PROFILE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.profile.part.UMLVisualIDRegistry.getVisualID(nodeType);
		} else if (PACKAGE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getVisualID(nodeType);
		}
		return "";
	}

	/**
	 * Maps a visual id to the notation type string that ViewService expects, for thirteen kinds
	 * including interaction overview. Any other kind yields "".
	 */
	private String getVisualType(ItemKind itemKind, String visualId) {
		if (CLASS_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getType(visualId);
		} else if (COMPONENT_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.component.part.UMLVisualIDRegistry.getType(visualId);
		} else if (USE_CASE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.usecase.part.UMLVisualIDRegistry.getType(visualId);
		} else if (DEPLOYMENT_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.deployment.part.UMLVisualIDRegistry.getType(visualId);
		} else if (STRUCTURE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.composite.part.UMLVisualIDRegistry.getType(visualId);
		} else if (PROFILE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.profile.part.UMLVisualIDRegistry.getType(visualId);
		} else if (PACKAGE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry.getType(visualId);
		} else if (ACTIVITY_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.activity.part.UMLVisualIDRegistry.getType(visualId);
		} else if (STATECHART_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.statemachine.part.UMLVisualIDRegistry.getType(visualId);
		} else if (COMMUNICATION_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.communication.part.UMLVisualIDRegistry.getType(visualId);
		} else if (SEQUENCE_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.sequence.part.UMLVisualIDRegistry.getType(visualId);
		} else if (INTERACTION_OVERVIEW_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.interactionoverview.part.UMLVisualIDRegistry.getType(visualId);
		} else if (TIMING_DIAGRAM.equals(itemKind)) {
			return org.eclipse.papyrus.uml.diagram.timing.part.UMLVisualIDRegistry.getType(visualId);
		}
		return "";
	}

	/**
	 * Decides whether a context-bearing kind can take its root element from the parent itself:
	 * activity and interaction overview need an Activity, state machine diagrams a StateMachine or
	 * State, sequence, timing and communication diagrams an Interaction, and structure diagrams a
	 * Classifier. Any other combination is false.
	 */
	private boolean isBehaviorDiagramKindWithinContext(EModelElement parentItem, DiagramItemKind diagramItemKind) {
		if (ACTIVITY_DIAGRAM.equals(diagramItemKind) && (parentItem instanceof Activity)) {
			return true;
		}
		if (INTERACTION_OVERVIEW_DIAGRAM.equals(diagramItemKind) && (parentItem instanceof Activity)) {
			return true;
		}
		if (STATECHART_DIAGRAM.equals(diagramItemKind)
				&& ((parentItem instanceof StateMachine) || (parentItem instanceof State))) {
			return true;
		}
		if (SEQUENCE_DIAGRAM.equals(diagramItemKind) && (parentItem instanceof Interaction)) {
			return true;
		}
		if (TIMING_DIAGRAM.equals(diagramItemKind) && (parentItem instanceof Interaction)) {
			return true;
		}
		if (COMMUNICATION_DIAGRAM.equals(diagramItemKind) && (parentItem instanceof Interaction)) {
			return true;
		}
		if (STRUCTURE_DIAGRAM.equals(diagramItemKind) && (parentItem instanceof Classifier)) {
			return true;
		}
		return false;
	}

	/**
	 * Creation goes in order: resolve the root element for kinds that contain a context, reject
	 * unsuitable owners, build the notation diagram, attach it to the owner's notation resource,
	 * initialize its name, element and Papyrus style, and finally drop the root element onto it as
	 * the first node. A null result means nothing was created.
	 */
	public EModelElement createDiagram(EModelElement parentItem, ItemKind itemKind, String viewKind,
			EModelElement rootElement) {

		// Only DiagramItemKind values can be created; any other ItemKind returns null.
		if (itemKind instanceof DiagramItemKind) {
			DiagramItemKind diagramItemKind = (DiagramItemKind) itemKind;

			// Step 0: Set the root element, which is added as the first element
			// in the created diagram, if applicable
			if (diagramItemKind.containsContext()) {

				// A given rootElement argument is kept as the root element
				if ((rootElement == null) && ((isBehaviorDiagramKindWithinContext(parentItem, diagramItemKind)))) {
					// A State resolves upward to the nearest enclosing StateMachine, e.g. a State
					// in a Region of a StateMachine yields that StateMachine; with none found the
					// root stays null and the diagram is not created.
					if (parentItem instanceof State) {
						rootElement = findStateDiagramRoot((State) parentItem);
					} else {

						// parentItem is either activity, interaction or
						// classifier element
						rootElement = parentItem;
					}
				} // When the root element is required but cannot be provided,
					// then return without creating the diagram
				if (rootElement == null) {
					return null;
				}
			}

			// For classifiers other than components only class diagrams are
			// created
			else if ((parentItem instanceof Classifier) && !(parentItem instanceof Component)
					&& !CLASS_DIAGRAM.equals(diagramItemKind)) {
				return null;
			}

			// Step 1: Create the diagram
			Diagram diagram = createDiagramHlp(parentItem, diagramItemKind);
			// ViewService.createDiagram may return null, which is passed straight back without
			// touching any resource.
			if (diagram != null) {

				// Connect the Notation model (the diagram) to the domain
				// element (the parentItem)
				Resource diagramResource = NotationUtils.getNotationResourceForDiagram(parentItem,
						TransactionUtil.getEditingDomain(parentItem));
				diagramResource.getContents().add(diagram);

				// Initialize the diagram
				diagram.setName("Temp");
				// The notation element starts as the owner even for kinds with a context, because
				// the context is added as a node further down rather than stored as the element.
				diagram.setElement(parentItem);
				// The style records the owner that DiagramUtils.getOwner later reports, which
				// getDiagrams and getDiagramParent rely on, plus the view kind id that
				// getDiagramKind and getViewKind read.
				PapyrusDiagramStyle style = new StyleFactoryImpl().createPapyrusDiagramStyle();
				style.setOwner(parentItem);
				String viewKindId;
				// An empty view kind means the default one; any other value is a view kind name
				// that ArchitectureAccess translates into a Papyrus id for this diagram.
				if ("".equals(viewKind)) {
					viewKindId = getDefaultViewKindId(parentItem, diagramItemKind);
				} else {
					viewKindId = ArchitectureAccess.getDiagramId(diagram, (DiagramItemKind) itemKind, viewKind);
				}
				style.setDiagramKindId(viewKindId);
				diagram.getStyles().add(style);

				// Step 2: If applicable add the root element to the diagram
				if ((rootElement != null) && (diagramItemKind.containsContext())) {
					// This runs after the style is attached because addItemToDiagram calls
					// getDiagramKind, which for class-typed diagrams reads the view kind from that
					// style. The null point keeps the position createNode chooses.
					addItemToDiagram(diagram, rootElement, true, null);
				}
			}
			return diagram;
		}
		return null;
	}

	/**
	 * Get default diagram view kind id if the default one is not specified
	 * 
	 * @param parentItem
	 *            The parent item which may be used to define the view kind
	 * @param diagramItemKind
	 *            The diagram item kind
	 * @return The default view kind id
	 */
	private String getDefaultViewKindId(EModelElement parentItem, DiagramItemKind diagramItemKind) {
		// A default stored in the DiagramItemKind takes precedence. Otherwise the id depends on
		// the owner: for class diagrams a Classifier gets the inner-class id and anything else the
		// class id, for component diagrams a Component or Package gets its own id, and for
		// structure diagrams a Classifier or Package does. A Component is also a Classifier, so it
		// gets the classifier structure id; other combinations return null.
		String viewKindId = diagramItemKind.getDefaultViewKindId();
		if (viewKindId == null) {
			if (CLASS_DIAGRAM.equals(diagramItemKind)) {
				if (parentItem instanceof Classifier) {
					viewKindId = INNER_CLASS_DIAGRAM_ID;
				} else {
					viewKindId = CLASS_DIAGRAM_ID;
				}
			} else if (COMPONENT_DIAGRAM.equals(diagramItemKind)) {
				if (parentItem instanceof Component) {
					viewKindId = COMPONENT_COMPONENT_DIAGRAM_ID;
				} else if (parentItem instanceof org.eclipse.uml2.uml.Package) {
					viewKindId = PACKAGE_COMPONENT_DIAGRAM_ID;
				}
			} else if (STRUCTURE_DIAGRAM.equals(diagramItemKind)) {
				if (parentItem instanceof Classifier) {
					viewKindId = CLASSIFIER_STRUCTURE_DIAGRAM_ID;
				} else if (parentItem instanceof org.eclipse.uml2.uml.Package) {
					viewKindId = PACKAGE_STRUCTURE_DIAGRAM_ID;
				}
			}
		}
		return viewKindId;
	}

	/**
	 * For state diagrams we need to identify the root element, which is the
	 * first state machine element among this element and its owners
	 */
	private EModelElement findStateDiagramRoot(Element element) {
		// Recurses through getOwner until it hits a StateMachine or runs out of owners, in which
		// case it returns null.
		if (element == null) {
			return null;
		} else if (element instanceof StateMachine) {
			return element;
		}
		Element parent = element.getOwner();
		return findStateDiagramRoot(parent);
	}

	/**
	 * Package diagrams are built with the class diagram implementation id and only told apart
	 * later by their view kind id. Every other kind uses its own implementation id, and the
	 * preference hint comes from the plugin of the requested kind.
	 */
	private Diagram createDiagramHlp(EModelElement parentItem, DiagramItemKind diagramItemKind) {
		Diagram diagram;
		if (PACKAGE_DIAGRAM.equals(diagramItemKind)) {
			diagram = ViewService.createDiagram(parentItem, CLASS_DIAGRAM.getImplementationId(),
					getPreferenceHint(parentItem, diagramItemKind));
		} else {
			diagram = ViewService.createDiagram(parentItem, diagramItemKind.getImplementationId(),
					getPreferenceHint(parentItem, diagramItemKind));
		}
		return diagram;
	}

	/**
	 * For diagram kinds the set comes entirely from ArchitectureAccess, and the locally built set
	 * holding only the default "" is discarded. Any other kind gets just that one-element set.
	 */
	public Set<String> getViewKinds(ItemKind itemKind) {
		Set<String> viewKinds = new HashSet<String>();
		// Add the "default" view kind
		viewKinds.add("");
		if (itemKind instanceof DiagramItemKind) {
			return ArchitectureAccess.getViewKinds(itemKind);
		}
		return viewKinds;
	}

	/**
	 * This method moves a diagram represented by the argument diagramItem to a
	 * new owner represented by the argument parentItem. When parentItem is
	 * null, the diagram is closed and deleted.
	 * 
	 * @param parentItem
	 *            The new owner of the diagram, or null.
	 * @param diagramItem
	 *            A diagram element representing a diagram.
	 */
	public void moveDiagram(EModelElement parentItem, EModelElement diagramItem) {
		// A null parent closes every editor page showing the diagram before deleting it, so no
		// open editor is left pointing at removed views. Otherwise only the owner is changed. Any
		// exception, including the IllegalStateException from closeDiagram, ends the call
		// silently.
		if (diagramItem instanceof Diagram) {
			try {
				Diagram diagram = (Diagram) diagramItem;
				if (parentItem == null) {
					/*
					 * We close diagram first
					 */
					closeDiagram(diagram);
					/*
					 * then the diagram and its contents are removed from the
					 * resource
					 */
					deleteDiagram(diagram);
				} else {
					DiagramUtils.setOwner(diagram, parentItem);

					ItemKind itemKind = getDiagramKind(diagram);
					if (itemKind instanceof DiagramItemKind) {
						// Kinds that contain a context keep their root element, such as the state
						// machine shown in a state machine diagram, so only the remaining kinds
						// have their notation element moved to the new owner.
						if (!((DiagramItemKind) itemKind).containsContext()) {
							diagram.setElement(parentItem);
						}
					}

				}
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * This method deletes the diagram represented by the argument from its
	 * document
	 * 
	 * @param diagram
	 *            A diagram element representing a diagram.
	 */
	private void deleteDiagram(Diagram diagram) {
		// get document/resource EObject
		EObject diagramOwner = DiagramUtils.getOwner(diagram);
		// get Transactional EditingDomain
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(diagramOwner);
		// create a list of object to be deleted (here only the diagram)
		List<EObject> itemsToBeDeleted = new ArrayList<EObject>();
		// The editing domain and notation resource are resolved through the diagram's owner. The
		// model explorer's delete command is executed on the command stack first, and
		// MultiDiagramUtil then removes the diagram from that resource.
		itemsToBeDeleted.add(diagram);
		// Delete command that will delete all diagram element from the Resource
		Command deleteCommand = DeleteCommandHandler.buildDeleteCommand(itemsToBeDeleted);
		// get .notation Resource from diagramOwner
		Resource diagramResource = NotationUtils.getNotationResourceForDiagram(diagramOwner, editingDomain);
		// execute Command
		editingDomain.getCommandStack().execute(deleteCommand);
		// Delete diagram view from Resource
		MultiDiagramUtil.deleteDiagramFromResource(diagram, diagramResource);

	}

	/**
	 * Must be called on the UI thread, because getActiveWorkbenchWindow returns null elsewhere.
	 * Every instantiated Papyrus multi-diagram editor on the active page closes its page for this
	 * diagram and then selects the first other page that is still open. A service failure is
	 * rethrown as IllegalStateException.
	 */
	public void closeDiagram(Diagram diagram) {
		if (diagram == null) {
			return;
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] editors = page.getEditorReferences();
		for (IEditorReference editorReference : editors) {
			// Passing false skips editors that have not been restored yet, so their pages are not
			// closed here.
			IEditorPart editorPart = editorReference.getEditor(false);
			if (editorPart instanceof PapyrusMultiDiagramEditor) {
				PapyrusMultiDiagramEditor diagramEditor = (PapyrusMultiDiagramEditor) editorPart;
				try {
					IPageManager manager = ServiceUtils.getInstance().getService(IPageManager.class,
							diagramEditor.getServicesRegistry());
					manager.closePage(diagram);
					for (Object diagramPage : manager.allPages()) {
						// Pages are compared by identity with the diagram object, so only the
						// exact page just closed is excluded from selection.
						if (diagramPage != diagram) {
							/* select the first other page that is open */
							if (manager.isOpen(diagramPage)) {
								manager.selectPage(diagramPage);
								break;
							}
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException("Cannot close diagram", e);
				}
			}
		}
	}

	/**
	 * The diagram must be shown in the active editor, because the preference hint comes from its
	 * DiagramEditPart; otherwise null is returned. The edge is built inside a RecordingCommand on
	 * the relation's editing domain and handed back through getResult. Any failure, including an
	 * empty result, ends in a null return.
	 */
	public Edge addRelationToDiagram(final EModelElement relationItem, final View sourceView, final View targetView) {
		final TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(relationItem);
		try {
			// For a null sourceView the instanceof test is false, which gives the early null
			// return.
			if (!(sourceView instanceof View)) {
				return null;
			}
			final Diagram diagram = sourceView.getDiagram();
			DiagramEditPart diagramEditPart = getDiagramEditPart(diagram);
			if (diagramEditPart == null) {
				return null;
			}
			final PreferencesHint hint = diagramEditPart.getDiagramPreferencesHint();

			RecordingCommand command = new RecordingCommand(ted, "Draw edge", "") { //$NON-NLS-1$
				// Written by doExecute while the command runs and read back through getResult
				// after the command stack has executed it.
				Edge edge;

				@Override

				public Collection<?> getResult() {
					if (edge == null) {
						return Collections.emptyList();
					}
					return Collections.singletonList(edge);
				}

				@Override

				protected void doExecute() {
					try {
						String nodeType = getVisualType(getDiagramKind(diagram), //
								getVisualId(diagram, relationItem));
						IElementType elementType = getElementType(diagram, nodeType, relationItem);
						// The direction is decided before the edge exists. createEdge then creates
						// it unattached, with index -1 to append and persisted set to true, and
						// the ends are set explicitly below.
						boolean reverse = isAssociationReverse(relationItem, sourceView, targetView);
						edge = ViewService.getInstance().createEdge(elementType, sourceView.getDiagram(), nodeType, //
								-1, true, hint);
						edge.setElement(relationItem);
						// we need to reverse  sourceView and targetView if
						// relationItem is an Association and
						// if member end of the association is targetView
						if (reverse) {
							edge.setSource(targetView);
							edge.setTarget(sourceView);
						} else {
							edge.setSource(sourceView);
							edge.setTarget(targetView);
						}

					} catch (Exception e) {
					}
				}

			};
			ted.getCommandStack().execute(command);
			Collection<?> res = command.getResult();
			if (res == null) {
				return null;
			}
			return (Edge) res.iterator().next();
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * We need to know if the semantic direction of an association follows the
	 * sens of the edge
	 */
	private boolean isAssociationReverse(EModelElement relationItem, View sourceView, View targetView) {
		// Only associations can be reversed, based on the first member end. Example: if the first
		// end has type A and the source view shows A, the result is true and addRelationToDiagram
		// swaps source and target; for any other relation the result is false.
		if (relationItem instanceof org.eclipse.uml2.uml.Association) {
			// we check the type of the first member end against the source
			List<Property> memberEnds = ((org.eclipse.uml2.uml.Association) relationItem).getMemberEnds();

			if (sourceView.getElement().equals(memberEnds.get(0).getType())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public Diagram getPaletteDiagram(Object object) {
		if (object instanceof DiagramPaletteContent) {
			return ((DiagramPaletteContent) object).getDiagram();
		}
		return null;
	}

	/**
	 * Get the Diagram edit part from the diagram argument
	 * 
	 * @param diagram
	 *            The diagram
	 * @return The diagram edit part
	 */
	private DiagramEditPart getDiagramEditPart(Diagram diagram) {
		// Returns null whenever getDiagramWorkbenchPart finds no matching active part.
		IDiagramWorkbenchPart diagramWorkbenchPart = getDiagramWorkbenchPart(diagram);
		if (diagramWorkbenchPart == null) {
			return null;
		}
		return diagramWorkbenchPart.getDiagramEditPart();
	}

	/**
	 * Get the Diagram workbench part from the diagram argument
	 * 
	 * @param diagram
	 *            The diagram
	 * @return The diagram workbench part
	 */
	public IDiagramWorkbenchPart getDiagramWorkbenchPart(Diagram diagram) {
		// Only the active editor of the active page is considered. A plain diagram workbench part
		// is returned only if it shows the given diagram. For a Papyrus multi-diagram editor, the
		// nested active UmlGmfDiagramEditor is returned as it stands, so the result is whichever
		// page is in front.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart activeEditorPart = page.getActiveEditor();
		if (activeEditorPart instanceof IDiagramWorkbenchPart) {
			if (diagram.equals(((IDiagramWorkbenchPart) activeEditorPart).getDiagram())) {
				return (IDiagramWorkbenchPart) activeEditorPart;
			}
		} else if (activeEditorPart instanceof PapyrusMultiDiagramEditor) {
			PapyrusMultiDiagramEditor papyrusMultiEditor = (PapyrusMultiDiagramEditor) activeEditorPart;
			IEditorPart part = papyrusMultiEditor.getActiveEditor();
			if (part instanceof UmlGmfDiagramEditor) {
				return (UmlGmfDiagramEditor) part;
			}
		}
		return null;
	}

	/**
	 * Initialization method
	 */
	public void initialize() {
	}

	/**
	 * Get the PreferenceHint
	 */
	private static PreferencesHint getPreferenceHint(EModelElement context, DiagramItemKind diagramItemKind) {
		// Each kind uses the DIAGRAM_PREFERENCES_HINT of its own diagram plugin; package diagrams
		// share the class diagram plugin's hint, and unknown kinds give null.
		if (USE_CASE_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.usecase.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (PACKAGE_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (CLASS_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.clazz.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (PROFILE_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.profile.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (COMPONENT_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.component.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (DEPLOYMENT_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.deployment.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (SEQUENCE_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.sequence.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (COMMUNICATION_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.communication.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (ACTIVITY_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.activity.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (STATECHART_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.statemachine.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (STRUCTURE_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.composite.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (TIMING_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.timing.part.UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
		}
		if (INTERACTION_OVERVIEW_DIAGRAM.equals(diagramItemKind)) {
			return org.eclipse.papyrus.uml.diagram.interactionoverview.Activator.DIAGRAM_PREFERENCES_HINT;
		}
		return null;
	}

	/**
	 * Reads the Documentation detail of the com.jalroria.mma annotation on the diagram; a missing
	 * annotation, a missing detail or a non-diagram item all give "".
	 */
	public String getDiagramDocumentation(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			EAnnotation ea = diagram.getEAnnotation(ANNOTATION_SOURCE);
			if (ea != null) {
				String doc = ea.getDetails().get(ANNOTATION_DOC_KEY);
				if (doc != null) {
					return doc;
				}
			}
		}
		return "";
	}

	/**
	 * An existing annotation is updated in place. Otherwise a new one is created through the
	 * owning UML Element's createEAnnotation and then moved onto the diagram by setting its model
	 * element, since the containment is bidirectional. An owner that is not a UML Element leaves
	 * nothing stored.
	 */
	public void setDiagramDocumentation(EModelElement item, String documentation) {
		if (item instanceof Diagram) {
			Diagram diagram = (Diagram) item;
			EAnnotation ea = diagram.getEAnnotation(ANNOTATION_SOURCE);
			if (ea != null) {
				ea.getDetails().put(ANNOTATION_DOC_KEY, documentation);
				return;
			}
			List<EAnnotation> eas = diagram.getEAnnotations();
			if (eas == null) {
				return;
			}
			EObject eObject = DiagramUtils.getOwner(diagram);
			if (eObject instanceof Element) {
				ea = ((Element) eObject).createEAnnotation(ANNOTATION_SOURCE);
				ea.setEModelElement(diagram);
				ea.getDetails().put(ANNOTATION_DOC_KEY, documentation);
			}
		}
	}

	/**
	 * Only CSS-enabled Papyrus view implementations count, so a plain GMF shape or connector gives
	 * false in both checks.
	 */
	public boolean isShape(View view) {
		return view instanceof CSSShapeImpl;
	}

	public boolean isConnector(View view) {
		return view instanceof CSSConnectorImpl;
	}

	/**
	 * The result is the view kind name that setViewKind, getViewImage and the architecture lookups
	 * accept, or "" for any registered default view kind and for non-diagrams.
	 */
	public String getViewKind(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			PapyrusDiagram papyrusDiagram = getPapyrusDiagram(diagram);
			// getPapyrusDiagram also returns null when the stored id matches no visible
			// representation kind, so those diagrams go to the DiagramAccess20 helper as well.
			if (papyrusDiagram == null) {
				// Diagrams without a Papyrus diagram style
				return DiagramAccess20.getPapyrus20ViewKind(diagram);
			}
			// The default diagram view kind returns the empty string
			else if (DiagramItemKind.getAllDefaultViewKinds().contains(papyrusDiagram.getId())) {
				return "";
			}
			return papyrusDiagram.getName();
		}
		return "";
	}

	/**
	 * Only the first PapyrusDiagramStyle is updated, and a diagram without one is left unchanged.
	 * A null view kind restores the default for the diagram's type and DiagramUtils owner, while
	 * any other value is looked up by representation name.
	 */
	public void setViewKind(EModelElement diagramItem, String viewKind) {
		if (diagramItem instanceof Diagram) {

			Diagram diagram = (Diagram) diagramItem;

			EList<?> styles = diagram.getStyles();
			for (Object styleObject : styles) {
				if (styleObject instanceof PapyrusDiagramStyle) {
					// A null view kind selects the default view kind
					String viewKindId;
					if (viewKind == null) {
						DiagramItemKind diagramItemKind = DiagramItemKind.getDiagramItemKind(diagram.getType());
						EObject eObject = DiagramUtils.getOwner(diagram);
						viewKindId = getDefaultViewKindId((EModelElement) eObject, diagramItemKind);
					} else {
						PapyrusDiagram namedDiagram = getPapyrusDiagramByName(viewKind);
						viewKindId = namedDiagram.getId();
					}
					((PapyrusDiagramStyle) styleObject).setDiagramKindId(viewKindId);
					break;
				}
			}

		}
	}

	/**
	 * The first PapyrusDiagramStyle decides the result; no style, or an id not present in the
	 * visible architecture contexts, gives null.
	 */
	private PapyrusDiagram getPapyrusDiagram(Diagram diagram) {
		EList<?> styles = diagram.getStyles();
		for (Object styleObject : styles) {
			if (styleObject instanceof PapyrusDiagramStyle) {
				String id = ((PapyrusDiagramStyle) styleObject).getDiagramKindId();
				return getPapyrusDiagramById(id);
			}
		}
		return null;
	}

	/**
	 * Searches the representation kinds of each visible merged architecture description language
	 * and returns the first PapyrusDiagram whose id matches. Contexts of other kinds are skipped,
	 * and a null id never matches.
	 */
	private PapyrusDiagram getPapyrusDiagramById(String id) {
		ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();
		Collection<MergedArchitectureContext> visibleArchitectureContexts = manager.getVisibleArchitectureContexts();
		for (MergedArchitectureContext mergedArchitectureContext : visibleArchitectureContexts) {
			if (mergedArchitectureContext instanceof MergedArchitectureDescriptionLanguage) {
				MergedArchitectureDescriptionLanguage mergedArchitectureDescriptionLanguage = (MergedArchitectureDescriptionLanguage) mergedArchitectureContext;
				for (RepresentationKind representationKind : mergedArchitectureDescriptionLanguage
						.getRepresentationKinds()) {
					if (representationKind instanceof PapyrusDiagram) {
						if (representationKind.getId().equals(id)) {
							return (PapyrusDiagram) representationKind;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getPapyrusDiagramById but matched on name, so when two visible languages use
	 * the same representation name the first one in iteration order wins.
	 */
	private PapyrusDiagram getPapyrusDiagramByName(String name) {
		ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();
		Collection<MergedArchitectureContext> visibleArchitectureContexts = manager.getVisibleArchitectureContexts();
		for (MergedArchitectureContext mergedArchitectureContext : visibleArchitectureContexts) {
			if (mergedArchitectureContext instanceof MergedArchitectureDescriptionLanguage) {
				MergedArchitectureDescriptionLanguage mergedArchitectureDescriptionLanguage = (MergedArchitectureDescriptionLanguage) mergedArchitectureContext;
				for (RepresentationKind representationKind : mergedArchitectureDescriptionLanguage
						.getRepresentationKinds()) {
					if (representationKind instanceof PapyrusDiagram) {
						if (representationKind.getName().equals(name)) {
							return (PapyrusDiagram) representationKind;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gives the icon URI of the diagram's registered view kind, or null for non-diagrams and
	 * unregistered view kinds.
	 */
	String getDiagramIconUri(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			PapyrusDiagram papyrusDiagram = getPapyrusDiagram(diagram);
			if (papyrusDiagram == null) {
				return null;
			}
			return papyrusDiagram.getIcon();
		}
		return null;
	}

	/**
	 * The item kind only gates the call; the image comes from the icon of the representation kind
	 * with the given name, and null is returned when that name is not registered.
	 */
	public Image getViewImage(Device device, ItemKind itemKind, String viewKind) {
		if (itemKind instanceof DiagramItemKind) {
			PapyrusDiagram papyrusDiagram = getPapyrusDiagramByName(viewKind);
			if (papyrusDiagram == null) {
				return null;
			}
			String uri = papyrusDiagram.getIcon();
			return UiUtilities.createSwtImage(device, uri);
		}
		return null;
	}

	/**
	 * Only top-level nodes are inspected. The result maps each node with a PapyrusHyperLink
	 * annotation to a map from display label to link target. A failing annotation is printed and
	 * skipped while the others are still read.
	 */
	public Map<Node, Map<String, Object>> getDiagramHyperlinks(Diagram diagram) {

		Map<Node, Map<String, Object>> diagramMap = new HashMap<Node, Map<String, Object>>();
		List<?> children = diagram.getChildren();
		for (Object child : children) {
			if (child instanceof Node) {
				Node node = (Node) child;
				for (EAnnotation eAnnotation : node.getEAnnotations()) {
					try {
						populateHyperlinkMap(diagramMap, node, eAnnotation);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return diagramMap;
	}

	/**
	 * Four sources are recognized: web links map to their link text, document links to their
	 * localization, object links to the semantic Element of the first referenced View, and page
	 * links to the first referenced Diagram. An empty or missing tooltip falls back to the link
	 * text, file, URI fragment or diagram name respectively.
	 */
	private void populateHyperlinkMap(Map<Node, Map<String, Object>> diagramMap, Node node, EAnnotation eAnnotation) {
		String source = eAnnotation.getSource();

		if (source != null && source.startsWith("PapyrusHyperLink")) { //$NON-NLS-1$

			Map<String, Object> nodeMap = diagramMap.get(node);
			EMap<String, String> map = eAnnotation.getDetails();
			List<EObject> references = eAnnotation.getReferences();
			String toolTip = map.get("tooltip_text"); //$NON-NLS-1$

			// The node's map is created before the reference checks, so a node whose only object
			// or page link has no references still appears with an empty map.
			if (nodeMap == null) {
				nodeMap = new HashMap<String, Object>();
				diagramMap.put(node, nodeMap);
			}

			if ("PapyrusHyperLink__web".equals(source)) { //$NON-NLS-1$
				String hyperlink = map.get("link"); //$NON-NLS-1$
				if (toolTip == null || "".equals(toolTip)) {
					toolTip = hyperlink;
				}
				// Entries are keyed by label, so two links on one node with the same tooltip keep
				// only the later target.
				nodeMap.put(toolTip, hyperlink);
			} else if ("PapyrusHyperLink_Document".equals(source)) { //$NON-NLS-1$
				String file = map.get("localization"); //$NON-NLS-1$
				if (toolTip == null || "".equals(toolTip)) { //$NON-NLS-1$
					toolTip = file;
				}
				nodeMap.put(toolTip, file);
			} else if ("PapyrusHyperLink_Object".equals(source)) {
				if (references == null || references.isEmpty()) {
					return;
				}
				Object object = eAnnotation.getReferences().get(0);
				if (object instanceof View) {
					Object element = ((View) object).getElement();
					if (element instanceof Element) {
						if (toolTip == null || "".equals(toolTip)) { //$NON-NLS-1$
							// The fallback label needs the element to be in a resource; otherwise
							// the exception reaches getDiagramHyperlinks, which prints it and
							// moves on to the next annotation.
							toolTip = ((Element) element).eResource().getURIFragment((Element) element);
						}
						nodeMap.put(toolTip, element);
					}
				}
			} else if ("PapyrusHyperLink_Page".equals(source)) { //$NON-NLS-1$
				if (references == null || references.isEmpty()) {
					return;
				}
				Object object = eAnnotation.getReferences().get(0);
				if (object instanceof Diagram) {
					if (toolTip == null || "".equals(toolTip)) { //$NON-NLS-1$
						toolTip = ((Diagram) object).getName();
					}
					nodeMap.put(toolTip, object);
				}
			}
		}

	}

	/**
	 * The page manager comes from the services registry of the model holding the diagram; if the
	 * service cannot be found, the error is printed and nothing opens.
	 */
	public void openDiagram(EModelElement diagramItem) {
		if (diagramItem instanceof Diagram) {
			Diagram diagram = (Diagram) diagramItem;
			try {
				IPageManager pageMngr = ServiceUtilsForEObject.getInstance().getService(IPageManager.class, diagram);
				pageMngr.openPage(diagram);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the notation element, which createDiagram sets to the owner; moveDiagram changes it
	 * only for kinds without a context.
	 */
	public Object getRootElement(EModelElement item) {
		if (item instanceof Diagram) {
			Diagram diagram = (Diagram) item;
			return diagram.getElement();
		}
		return null;
	}

	/**
	 * Null unsets the notation element instead of storing null; the result is true for any
	 * diagram, and false otherwise.
	 */
	public boolean setRootElement(EModelElement item, EModelElement rootElement) {
		if (item instanceof Diagram) {
			Diagram diagram = (Diagram) item;
			if (rootElement == null) {
				diagram.unsetElement();
			} else {
				diagram.setElement(rootElement);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the same point unchanged.
	 */
	public Point scaleDiagramPoint(Point point) {
		return point;
	}

	/**
	 * A CSS diagram reports its own first style sheet, and a UML package reports the model-wide
	 * sheet from its notation resource; anything else gives "".
	 */
	public String getStyleSheet(EModelElement item) {
		// Touches the stylesheets package so that it is initialized
		StylesheetsFactory.eINSTANCE.getStylesheetsPackage().getModelStyleSheets_Stylesheets();
		if (item instanceof CSSDiagram) {
			return getDiagramStyleSheet((CSSDiagram) item);
		} else if (item instanceof org.eclipse.uml2.uml.Package) {
			return getModelStyleSheet((org.eclipse.uml2.uml.Package) item);
		}
		return "";
	}

	/**
	 * Only the first style sheet counts: a reference gives its path, an embedded sheet its label,
	 * and anything else "".
	 */
	protected String getDiagramStyleSheet(CSSDiagram cssDiagram) {
		List<StyleSheet> styleSheets = cssDiagram.getStyleSheets();
		if (!styleSheets.isEmpty()) {
			StyleSheet ss = styleSheets.get(0);
			if (ss instanceof StyleSheetReference) {
				return ((StyleSheetReference) ss).getPath();
			} else if (ss instanceof EmbeddedStyleSheet) {
				return ((EmbeddedStyleSheet) ss).getLabel();
			}
		}
		return "";
	}

	/**
	 * Searches every CSS diagram in the item's notation resource for a reference to the same path,
	 * so diagrams sharing a path share one reference object. Items that are not top-level contents
	 * of a GMF resource get null.
	 */
	private StyleSheetReference getStyleSheetReference(EModelElement item, String path) {
		if (item != null && item.eResource() instanceof GMFResource) {
			GMFResource notationResource = (GMFResource) item.eResource();
			if (notationResource.getContents().contains(item)) {
				for (EObject eObj : notationResource.getContents()) {
					if (eObj instanceof CSSDiagram) {
						CSSDiagram diagram = (CSSDiagram) eObj;
						List<StyleSheet> styleSheets = diagram.getStyleSheets();
						for (StyleSheet styleSheet : styleSheets) {
							if (styleSheet instanceof StyleSheetReference) {
								if (path.equals(((StyleSheetReference) styleSheet).getPath())) {
									return (StyleSheetReference) styleSheet;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Diagrams get a diagram-level reference through a command, and packages replace the
	 * model-wide style sheet directly; other items are ignored.
	 */
	public void setStyleSheet(EModelElement item, String path) {
		if (item instanceof CSSDiagram) {
			setDiagramStyleSheet(item, path);
		} else if (item instanceof org.eclipse.uml2.uml.Package) {
			setModelStyleSheet(item, path);
		}
	}

	/**
	 * A fresh reference is built only when no diagram in the same resource already points to this
	 * path. The AddCSSStyleSheetCommand, run on the owner's editing domain, stores it in the
	 * diagram's css_stylesheets list style, which makes the change undoable.
	 */
	protected void setDiagramStyleSheet(EModelElement item, String path) {
		// Only diagram items are to be handled
		CSSDiagram cssDiagram = (CSSDiagram) item;

		// Reuse an existing style sheet reference with the same path
		StyleSheetReference css = getStyleSheetReference(item, path);
		if (css == null) {
			css = StylesheetsFactory.eINSTANCE.createStyleSheetReference();
			css.setPath(path);
		}

		// Set style sheet reference using AddCSSStyleSheetCommand
		EObject diagramOwner = DiagramUtils.getOwner(cssDiagram);
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(diagramOwner);
		Command command = new AddCSSStyleSheetCommand(editingDomain, cssDiagram, "css_stylesheets",
				NotationPackage.Literals.EOBJECT_LIST_VALUE_STYLE,
				NotationPackage.Literals.EOBJECT_LIST_VALUE_STYLE__EOBJECT_LIST_VALUE, css);
		editingDomain.getCommandStack().execute(command);
	}

	/**
	 * A model sheet is reported only when a ModelStyleSheets object holds exactly one entry that
	 * is a reference; zero, several or embedded sheets give "".
	 */
	private static String getModelStyleSheet(org.eclipse.uml2.uml.Package item) {
		Resource resource = getDiagramResource(item);
		for (EObject eObject : resource.getContents()) {
			if (eObject instanceof ModelStyleSheets) {
				List<StyleSheet> styleSheets = ((ModelStyleSheets) eObject).getStylesheets();
				if (styleSheets.size() == 1) {
					if (styleSheets.get(0) instanceof StyleSheetReference) {
						return ((StyleSheetReference) styleSheets.get(0)).getPath();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Every existing model-wide sheet is replaced by one new reference to the path, and a
	 * ModelStyleSheets object is added to the notation resource if none exists yet. The change is
	 * made directly, outside any command created here.
	 */
	private static void setModelStyleSheet(EModelElement item, String path) {
		Resource resource = getDiagramResource(item);
		ModelStyleSheets modelStyleSheets = null;

		for (EObject eObject : resource.getContents()) {
			if (eObject instanceof ModelStyleSheets) {
				modelStyleSheets = (ModelStyleSheets) eObject;
			}
			eObject = null;
		}

		StyleSheetReference reference = StylesheetsFactoryImpl.eINSTANCE.createStyleSheetReference();
		reference.setPath(path);

		if (modelStyleSheets == null) {
			modelStyleSheets = StylesheetsFactoryImpl.eINSTANCE.createModelStyleSheets();
			modelStyleSheets.getStylesheets().add(reference);
			resource.getContents().add(modelStyleSheets);
		} else {
			modelStyleSheets.getStylesheets().clear();
			modelStyleSheets.getStylesheets().add(reference);
		}
	}

	/**
	 * The notation resource is found by swapping the file extension of the item's resource URI,
	 * e.g. m.uml becomes m.notation. Loading is not requested, so the result is null unless that
	 * resource is already in the model set. The editing domain's resource set must be a Papyrus
	 * ModelSet for the cast to succeed.
	 */
	static Resource getDiagramResource(EModelElement item) {
		ModelSet modelSet = (ModelSet) TransactionUtil.getEditingDomain(item).getResourceSet();
		URI uriWithoutExtension = item.eResource().getURI().trimFileExtension();
		URI notationURI = uriWithoutExtension.appendFileExtension("notation");
		return modelSet.getResource(notationURI, false);
	}

}
