package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Runs in the plug-in (RelationshipMatricesTest starts it in Eclipse as an application of this test fragment):
 * 002_mma's "All Incoming/Outgoing Relationships" trace matrices of a class (A specializes B, C depends on A).
 * Prints the title, rows, columns and weights of each matrix.
 */
public class RelationshipMatricesRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		ResourceSet resourceSet = new ResourceSetImpl();
		TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(resourceSet);
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName("Shop");
		resourceSet.createResource(URI.createURI("test:/shop.uml")).getContents().add(model);
		Class a = model.createOwnedClass("A", false);
		Class b = model.createOwnedClass("B", false);
		Class c = model.createOwnedClass("C", false);
		a.createGeneralization(b);
		c.createDependency(a).setName("uses");

		// The tool's model access hands the model in (as for a model opened in the tool); it loads the tool adapters.
		ToolAccessRegistry.getModelAccess();
		print("OUTGOING", new OutgoingRelationshipsMatrix(a, new AllRelationshipsFilter()));
		print("INCOMING", new IncomingRelationshipsMatrix(null, a, new AllRelationshipsFilter()));
		System.out.println("CALCULATED");
		return IApplication.EXIT_OK;
	}

	private static void print(String title, ActivationSource source) {
		MatrixModel matrix = source.getMatrix();
		System.out.println(title + " ACTIVATION " + source.getActivation() + " COUNT " + source.getElementCount());
		System.out.println(title + " ROWS " + names(matrix.getRows()));
		System.out.println(title + " COLUMNS " + names(matrix.getColumns()));
		for (Object row : matrix.getRows()) {
			for (Object column : matrix.getColumns()) {
				int weight = matrix.getDistance((EModelElement) row, (EModelElement) column);
				if (weight != 0) {
					System.out.println(title + " " + name(row) + "->" + name(column) + " " + weight);
				}
			}
		}
	}

	private static String names(List elements) {
		StringBuilder text = new StringBuilder();
		for (Iterator i = elements.iterator(); i.hasNext();) {
			text.append(name(i.next())).append(i.hasNext() ? "," : "");
		}
		return text.toString();
	}

	private static String name(Object element) {
		return element instanceof NamedElement ? ((NamedElement) element).getName() : String.valueOf(element);
	}

	@Override
	public void stop() {
	}
}
