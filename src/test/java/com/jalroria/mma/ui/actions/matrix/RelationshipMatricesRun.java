package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.printMatrix;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Vertex;

/**
 * Runs in the plug-in (RelationshipMatricesTest starts it in Eclipse as an application of this test fragment):
 * 002_mma's "All Incoming/Outgoing Relationships" trace matrices of a class (A specializes B, C depends on A), and the
 * "All Invisible Relationships" of the model (it has no diagrams), and the "Distant Relationships" and "Accessible
 * Properties" (default filters) matrices of D, whose attribute a is typed A, and 003's and 001's "State Machine
 * Transitions" of a state machine, as their menus' jobs build them, and 003's "Invisible Connections" of a package.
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
		// The state machine Door: start -> Open -> Closed; the "State Machine Transitions" of 003's and 001's menus.
		StateMachine door = (StateMachine) model.createPackagedElement("Door", UMLPackage.Literals.STATE_MACHINE);
		Region region = door.createRegion("main");
		Vertex start = region.createSubvertex("start", UMLPackage.Literals.PSEUDOSTATE);
		Vertex open = region.createSubvertex("Open", UMLPackage.Literals.STATE);
		Vertex closed = region.createSubvertex("Closed", UMLPackage.Literals.STATE);
		transition(region, start, open);
		transition(region, open, closed);
		// The menus build their actions on the display thread, as the workbench does.
		Shell shell = new Shell(Display.getDefault());
		print("TRANSITIONS003", new TransitionsMatrixJob(new TransitionsMatrixAction(door, shell,
				new TransitionFilter(door, "State Machine Transitions"), true)).buildMatrix(new NullProgressMonitor()));
		print("TRANSITIONS001", new StateMachineJob(new StateMachineTransitionsAction(door, shell,
				new ConnectorFilter(door, "State Machine Transitions"), true)).buildMatrix(new NullProgressMonitor()));
		// 003's "Invisible Connections" of the package P: X depends on Y inside P and on Z outside it, and X's
		// navigable ends y and z (associations) are typed Y and Z.
		Model store = TestModels.createModel("Store");
		Package p = store.createNestedPackage("P");
		Class x = p.createOwnedClass("X", false);
		Class y = p.createOwnedClass("Y", false);
		Class z = store.createOwnedClass("Z", false);
		x.createDependency(y).setName("inner");
		x.createDependency(z).setName("outer");
		x.createAssociation(true, AggregationKind.NONE_LITERAL, "y", 1, 1, y, false, AggregationKind.NONE_LITERAL, "x", 1, 1).setName("toY");
		x.createAssociation(true, AggregationKind.NONE_LITERAL, "z", 1, 1, z, false, AggregationKind.NONE_LITERAL, "x", 1, 1).setName("toZ");
		print("INVISIBLE003", new InvisibleConnectionsModel(p));
		System.out.println("CALCULATED");
		return IApplication.EXIT_OK;
	}

	private static void print(String title, ActivationSource source) {
		MatrixModel matrix = source.getMatrix();
		System.out.println(title + " ACTIVATION " + source.getActivation() + " COUNT " + source.getElementCount());
		printMatrix(title, matrix);
	}

	private static void transition(Region region, Vertex source, Vertex target) {
		Transition transition = region.createTransition(null);
		transition.setSource(source);
		transition.setTarget(target);
	}

	@Override
	public void stop() {
	}
}
