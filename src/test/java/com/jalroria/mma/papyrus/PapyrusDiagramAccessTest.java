/*
 * Sets up a Papyrus model set from the services registry and creates a new model file in a
 * temporary directory. One recording command then adds a UML model, a class and a class diagram
 * that shows it, all through DiagramAccess. Afterwards the adapter's listings are compared with
 * what the command created.
 */
package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.relation.DiagramShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry;
import org.eclipse.papyrus.uml.diagram.wizards.command.NewPapyrusModelCommand;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Papyrus adapter makes a class diagram of a model, shows a class on it, and lists the diagram and its nodes. */
class PapyrusDiagramAccessTest {

	@Test
	void classShownOnANewClassDiagramIsListedAsItsNode(@TempDir Path dir) throws Exception {
		ModelSet modelSet = new ExtensionServicesRegistry("org.eclipse.papyrus.infra.core").getService(ModelSet.class);
		new ModelsReader().readModel(modelSet);
		TransactionalEditingDomain domain = modelSet.getTransactionalEditingDomain();
		domain.getCommandStack().execute(new NewPapyrusModelCommand(modelSet, URI.createFileURI(dir.resolve("shop.di").toString())));
		Model shop = UMLFactory.eINSTANCE.createModel();
		DiagramAccess diagramAccess = new DiagramAccess();

		// One-element arrays let the anonymous command hand its results out, because an inner
		// class may capture only effectively final locals.
		Diagram[] diagram = new Diagram[1];
		Class[] order = new Class[1];
		// All edits run in a RecordingCommand because the transactional editing domain rejects
		// changes made outside a write transaction.
		domain.getCommandStack().execute(new RecordingCommand(domain, "Class diagram", "") {
			@Override
			protected void doExecute() {
				// The model is attached to the model set's UML resource before its class and
				// diagram are made.
				modelSet.getModel(ModelSet.UML_MODEL_ID).getResource().getContents().add(shop);
				order[0] = shop.createOwnedClass("Order", false);
				diagram[0] = (Diagram) diagramAccess.createDiagram(shop, DiagramItemKind.CLASS_DIAGRAM, "", null);
				diagramAccess.addItemToDiagram(diagram[0], order[0], false, null);
			}
		});

		// The set holds exactly the one diagram, since shop owns no other.
		assertEquals(Set.of(diagram[0]), diagramAccess.getDiagrams(shop));
		Set<EModelElement> nodes = diagramAccess.getDiagramNodes(diagram[0], false);
		assertEquals(1, nodes.size());
		// The single node wraps the shown class, and getSource gives back that same Order
		// instance.
		assertEquals(order[0], ((DiagramShape) nodes.iterator().next()).getSource());
	}
}
