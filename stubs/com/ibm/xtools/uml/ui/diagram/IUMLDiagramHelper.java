/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the helper that makes, finds and removes UML diagrams and their views. Called members only. */
package com.ibm.xtools.uml.ui.diagram;

import java.util.Collection;
import java.util.List;

import com.ibm.xtools.umlnotation.UMLDiagramKind;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

public interface IUMLDiagramHelper {

	/** The diagrams the namespace owns. */
	Collection<Diagram> getDiagrams(Namespace owner);

	/** The live list of the namespace's diagrams: a diagram added to it moves to the namespace. */
	List<EObject> getDiagrams(Namespace owner, UMLDiagramKind kind);

	UMLDiagramKind getUmlDiagramKind(Diagram diagram);

	Diagram createDiagram(Namespace owner, UMLDiagramKind kind, Element element);

	void setMainDiagram(Namespace owner, Diagram diagram);

	/** A shape for the element in a diagram or a shape compartment. */
	Node createNode(View container, Element element);

	Edge createEdge(View source, View target, Element element);

	/** Removes the view, its children and the edges that touch them. */
	void destroyView(View view);

	void layoutNodes(List<Node> nodes, String layoutKind);

	void openDiagramEditor(Diagram diagram);
}
