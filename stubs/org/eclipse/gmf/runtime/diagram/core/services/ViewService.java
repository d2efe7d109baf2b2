/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.core, not served by any registry):
 * creates the notation views (diagrams, nodes, edges) of model objects. Called members only. */
package org.eclipse.gmf.runtime.diagram.core.services;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

public class ViewService {
	private static final ViewService INSTANCE = new ViewService();

	public static ViewService getInstance() {
		return INSTANCE;
	}

	/** A new diagram of the kind, whose root element is the context; null without a kind. */
	public static Diagram createDiagram(EObject context, String kind, PreferencesHint preferencesHint) {
		if (kind == null) {
			return null;
		}
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setType(kind);
		diagram.setElement(context);
		return diagram;
	}

	/** A new shape of the type showing the element, at (0,0) with its default size, in the container; null without a container. */
	public static Node createNode(View container, EObject element, String type, PreferencesHint preferencesHint) {
		if (container == null) {
			return null;
		}
		Node node = new ShapeImpl();
		node.setType(type);
		node.setElement(element);
		node.setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
		container.insertChild(node);
		return node;
	}

	/**
	 * A new edge of the semantic hint showing the element that the adapter gives, in the diagram
	 * of the container view (persisted or transient, at the index or last when it is -1).
	 */
	public Edge createEdge(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		Edge edge = NotationFactory.eINSTANCE.createEdge();
		edge.setType(semanticHint);
		edge.setBendpoints(NotationFactory.eINSTANCE.createRelativeBendpoints());
		if (semanticAdapter != null) {
			edge.setElement(semanticAdapter.getAdapter(EObject.class));
		}
		Diagram diagram = containerView.getDiagram();
		if (index == -1) {
			diagram.insertEdge(edge, persisted);
		} else {
			diagram.insertEdgeAt(edge, index);
		}
		return edge;
	}

	/** A node drawn as a shape. */
	private static class ShapeImpl extends NodeImpl implements Shape {
	}
}
