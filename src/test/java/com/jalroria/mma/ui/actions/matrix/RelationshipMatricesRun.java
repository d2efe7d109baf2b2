package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.printMatrix;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import java.util.Collections;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;

/**
 * Runs in the plug-in (RelationshipMatricesTest starts it in Eclipse as an application of this test fragment):
 * 002_mma's "All Incoming/Outgoing Relationships" trace matrices of a class (A specializes B, C depends on A), and the
 * "All Invisible Relationships" of the model (it has no diagrams), and the "Distant Relationships" and "Accessible
 * Properties" (default filters) matrices of D, whose attribute a is typed A.
 * Prints the title, rows, columns and weights of each matrix.
 */
public class RelationshipMatricesRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Shop");
		Class a = model.createOwnedClass("A", false);
		Class b = model.createOwnedClass("B", false);
		Class c = model.createOwnedClass("C", false);
		a.createGeneralization(b);
		c.createDependency(a).setName("uses");
		Class d = model.createOwnedClass("D", false);
		d.createOwnedAttribute("a", a);

		print("OUTGOING", new OutgoingRelationshipsMatrix(a, new AllRelationshipsFilter()));
		print("INCOMING", new IncomingRelationshipsMatrix(null, a, new AllRelationshipsFilter()));
		print("INVISIBLE", new InvisibleRelationshipsMatrix(null, Collections.singleton(model), new AllRelationshipsFilter()));
		print("DISTANT", new DistantRelationshipsFilter(null, Collections.singleton(d)));
		AccessiblePropertiesAction accessible = new AccessiblePropertiesAction(Collections.singleton(model), null);
		accessible.propertiesDialog = new FilterDialog(null);
		print("ACCESSIBLE", new AccessiblePropertiesModel(accessible, Collections.singleton(model)));
		System.out.println("CALCULATED");
		return IApplication.EXIT_OK;
	}

	private static void print(String title, ActivationSource source) {
		MatrixModel matrix = source.getMatrix();
		System.out.println(title + " ACTIVATION " + source.getActivation() + " COUNT " + source.getElementCount());
		printMatrix(title, matrix);
	}

	@Override
	public void stop() {
	}
}
