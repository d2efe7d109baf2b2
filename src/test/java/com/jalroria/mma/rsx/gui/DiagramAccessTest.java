/*
 * Creates a class diagram for a new model through DiagramAccess, places a class on it at a given
 * point, and checks the model's diagrams, the diagram's kind, its nodes and the node's position,
 * then removes the class and expects no nodes left.
 */
package com.jalroria.mma.rsx.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Point;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

/** The RSA adapter's diagram access: a class diagram made the way trace diagrams are made. */
class DiagramAccessTest {

	@Test
	void itemsAddedToADiagramAreItsNodes() {
		DiagramAccess access = new DiagramAccess();
		access.initialize();
		Model model = UMLFactory.eINSTANCE.createModel();
		org.eclipse.uml2.uml.Class item = model.createOwnedClass("Item", false);
		ItemKind classDiagram = null;
		// Looks the class diagram kind up by its icon name; with no match it stays null.
		for (ItemKind kind : ItemKind.getAllItemKinds()) {
			if ("rsa_classDiagram".equals(kind.getIconName())) {
				classDiagram = kind;
			}
		}

		EModelElement diagram = access.createDiagram(model, classDiagram, "", null);
		// The point becomes the node's bounds, so x is expected to be 40.
		Node node = access.addItemToDiagram(diagram, item, false, new Point(40, 30));

		assertEquals(Set.of(diagram), access.getDiagrams(model));
		assertEquals(classDiagram, access.getDiagramKind(diagram));
		assertEquals(Set.of(item), access.getDiagramNodes(diagram));
		assertEquals(40, ((Bounds) node.getLayoutConstraint()).getX());
		access.removeItemFromDiagram(diagram, item);
		assertEquals(Set.of(), access.getDiagramNodes(diagram));
	}
}
