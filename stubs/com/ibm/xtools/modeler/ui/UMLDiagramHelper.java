/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the diagram helper. A namespace keeps its diagrams in an annotation; shapes and connectors are
 * GMF notation views. The host's diagram editor and layout engine are not rebuilt: a diagram is
 * only brought to the front when an editor already shows it, and layout leaves nodes in place. */
package com.ibm.xtools.modeler.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;
import com.ibm.xtools.umlnotation.UMLConnector;
import com.ibm.xtools.umlnotation.UMLDiagram;
import com.ibm.xtools.umlnotation.UMLDiagramKind;
import com.ibm.xtools.umlnotation.UMLNotation;
import com.ibm.xtools.umlnotation.UMLShape;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

/**
 * Keeps each namespace's diagrams in its "diagrams" annotation. getDiagrams with a kind ignores
 * the kind, creates the annotation when it is missing, and returns the live contents list.
 * createDiagram appends to that list, and setMainDiagram moves a diagram to its front. getDiagrams
 * without a kind creates nothing and returns a new list of just the Diagram objects. destroyView
 * detaches every edge touching the view or anything inside it before removing the view.
 */
class UMLDiagramHelper implements IUMLDiagramHelper {

	private static final String DIAGRAMS = "diagrams";

	public Collection<Diagram> getDiagrams(Namespace owner) {
		List<Diagram> diagrams = new ArrayList<Diagram>();
		EAnnotation annotation = owner.getEAnnotation(DIAGRAMS);
		if (annotation != null) {
			for (EObject object : annotation.getContents()) {
				if (object instanceof Diagram) {
					diagrams.add((Diagram) object);
				}
			}
		}
		return diagrams;
	}

	public List<EObject> getDiagrams(Namespace owner, UMLDiagramKind kind) {
		EAnnotation annotation = owner.getEAnnotation(DIAGRAMS);
		if (annotation == null) {
			annotation = owner.createEAnnotation(DIAGRAMS);
		}
		return annotation.getContents();
	}

	public UMLDiagramKind getUmlDiagramKind(Diagram diagram) {
		return UMLDiagramKind.get(diagram.getType());
	}

	public Diagram createDiagram(Namespace owner, UMLDiagramKind kind, Element element) {
		UMLDiagram diagram = UMLNotation.createDiagram();
		diagram.setType(kind.getLiteral());
		diagram.setName(kind.getLiteral());
		diagram.setElement(element);
		getDiagrams(owner, kind).add(diagram);
		return diagram;
	}

	/** The main diagram is the namespace's first. */
	public void setMainDiagram(Namespace owner, Diagram diagram) {
		List<EObject> diagrams = getDiagrams(owner, getUmlDiagramKind(diagram));
		if (diagrams.contains(diagram)) {
			((org.eclipse.emf.common.util.EList<EObject>) diagrams).move(0, diagram);
		}
	}

	/** A shape for the element; a namespace's shape gets a compartment for what it holds. */
	public Node createNode(View container, Element element) {
		UMLShape shape = UMLNotation.createShape();
		shape.setType(element.eClass().getName());
		shape.setElement(element);
		shape.setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
		container.insertChild(shape);
		if (element instanceof Namespace) {
			Node compartment = UMLNotation.createShapeCompartment();
			compartment.setType("ShapeCompartment");
			compartment.setElement(element);
			shape.insertChild(compartment);
		}
		return shape;
	}

	public Edge createEdge(View source, View target, Element element) {
		UMLConnector connector = UMLNotation.createConnector();
		connector.setType(element.eClass().getName());
		connector.setElement(element);
		connector.setSource(source);
		connector.setTarget(target);
		source.getDiagram().insertEdge(connector);
		return connector;
	}

	public void destroyView(View view) {
		List<Edge> edges = new ArrayList<Edge>();
		addEdges(view, edges);
		for (TreeIterator<EObject> it = view.eAllContents(); it.hasNext();) {
			EObject child = it.next();
			if (child instanceof View) {
				addEdges((View) child, edges);
			}
		}
		for (Edge edge : edges) {
			EcoreUtil.remove(edge);
			edge.setSource(null);
			edge.setTarget(null);
		}
		EcoreUtil.remove(view);
	}

	private static void addEdges(View view, List<Edge> edges) {
		for (Object edge : view.getSourceEdges()) {
			edges.add((Edge) edge);
		}
		for (Object edge : view.getTargetEdges()) {
			edges.add((Edge) edge);
		}
	}

	public void layoutNodes(List<Node> nodes, String layoutKind) {
		// no layout engine: the nodes keep their positions
	}

	public void openDiagramEditor(Diagram diagram) {
		IWorkbenchPage page = UMLUIHelper.activePage();
		if (page == null) {
			return;
		}
		for (IEditorReference reference : page.getEditorReferences()) {
			IEditorPart editor = reference.getEditor(false);
			if (editor instanceof IDiagramWorkbenchPart && diagram.equals(((IDiagramWorkbenchPart) editor).getDiagram())) {
				page.activate(editor);
				return;
			}
		}
	}
}
