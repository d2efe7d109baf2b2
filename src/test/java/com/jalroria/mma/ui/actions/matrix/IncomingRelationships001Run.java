package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;
import com.jalroria.mma.ui.views.detail.RelationFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Runs in the plug-in (IncomingRelationshipsQueryTest starts it in Eclipse as an application of this test
 * fragment): 001_com's (and 004_mma's incoming) "All Incoming/Outgoing Relationships" matrix contents of Pump (Valve and Pump's nested Motor depend
 * on Pump, Pump on Valve) and the model's "All Unknown Relationships" (003's UnknownRelationshipsJob, the built copy of 001's content; no activation binds them). Prints their counts and the cells of their matrices.
 */
public class IncomingRelationships001Run implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Plant");
		Class pump = model.createOwnedClass("Pump", false);
		Class valve = model.createOwnedClass("Valve", false);
		Class motor = (Class) pump.createNestedClassifier("Motor", UMLPackage.Literals.CLASS);
		valve.createDependency(pump);
		motor.createDependency(pump);
		pump.createDependency(valve);

		print("INCOMING001", new IncomingRelationshipsQuery(null, pump, null));
		IncomingTraversalContent incoming004 = new IncomingTraversalContent(null, pump, new AllRelationshipsFilter());
		print("INCOMING004", incoming004);
		print("OUTGOING001", new OutgoingRelationsSource(null, pump, new RelationFilter()));
		print("UNKNOWN001", new UnknownRelationshipsJob(null, model, new UnknownRelationshipsFilter(null)));
		// The matrix view hands a newly selected element to the content, which takes it as its root.
		incoming004.validateSelection(valve);
		print("RESELECTED004", incoming004);
		System.out.println("INCOMING001 DONE");
		return IApplication.EXIT_OK;
	}

	private static void print(String title, ActivationSource content) {
		System.out.println(title + " COUNT " + content.getElementCount());
		MatrixModel matrix = content.getMatrix();
		for (Object row : matrix.getRows()) {
			for (Object column : matrix.getColumns()) {
				if (matrix.getDistance((EModelElement) row, (EModelElement) column) != 0) {
					System.out.println(title + " " + ((NamedElement) row).getName() + "->" + ((NamedElement) column).getName());
				}
			}
		}
	}

	@Override
	public void stop() {
	}
}
