package com.jalroria.mma.ui.views.matrix.calc;

import static com.jalroria.mma.TestModels.name;
import static com.jalroria.mma.TestModels.printMatrix;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.navigation.AllReferencesView;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Runs in the plug-in (MatrixCalculationTest starts it in Eclipse as an application of this test
 * fragment, with the fragment's tool adapter): the trace matrices of 002_mma computed for a small
 * model (A specializes B, B has an attribute typed by C; an activity of four nodes). Prints the rows, columns and weights.
 */
public class MatrixCalculationRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Shop");
		Class a = model.createOwnedClass("A", false);
		Class b = model.createOwnedClass("B", false);
		Class c = model.createOwnedClass("C", false);
		a.createGeneralization(b);
		b.createOwnedAttribute("c", c);

		TransitiveRelationMatrix transitive = new TransitiveRelationMatrix(List.of(a), ModelReferenceFilter.allReferences, false,
				new NullProgressMonitor());
		printMatrix("TRANSITIVE", transitive);
		DirectMatrix direct = new DirectMatrix(Set.copyOf(a.getGeneralizations()), ModelReferenceFilter.allReferences);
		printMatrix("DIRECT", direct);
		// An activity: start -> Pick -> Pack -> end; its flows between the nodes.
		Activity order = (Activity) model.createPackagedElement("Order", UMLPackage.Literals.ACTIVITY);
		ActivityNode start = order.createNode("start", UMLPackage.Literals.INITIAL_NODE);
		ActivityNode pick = order.createNode("Pick", UMLPackage.Literals.OPAQUE_ACTION);
		ActivityNode pack = order.createNode("Pack", UMLPackage.Literals.OPAQUE_ACTION);
		ActivityNode end = order.createNode("end", UMLPackage.Literals.ACTIVITY_FINAL_NODE);
		flow(order, start, pick);
		flow(order, pick, pack);
		flow(order, pack, end);
		printMatrix("FLOWS", new ActivityFlows(order, new NullProgressMonitor()));
		// The "All References" navigation: outgoing from A, incoming into B.
		AllReferencesView references = new AllReferencesView();
		for (Object link : references.getOutgoing(a)) {
			System.out.println("REFERENCE A->" + name(references.getSource((EModelElement) link)));
		}
		for (Object link : references.getIncoming(b)) {
			System.out.println("REFERENCE B<-" + name(references.getTarget((EModelElement) link)));
		}
		System.out.println("CALCULATED");
		return IApplication.EXIT_OK;
	}

	private static void flow(Activity activity, ActivityNode source, ActivityNode target) {
		ActivityEdge edge = activity.createEdge(null, UMLPackage.Literals.CONTROL_FLOW);
		edge.setSource(source);
		edge.setTarget(target);
	}

	@Override
	public void stop() {
	}
}
