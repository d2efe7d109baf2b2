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
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;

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

		// First, in the freshly started plug-in: the indirect relations between A and B.
		printMatrix("INDIRECT", new IndirectMatrix(Set.of(a, b), ModelReferenceFilter.allReferences, new NullProgressMonitor()));
		TransitiveRelationMatrix transitive = new TransitiveRelationMatrix(List.of(a), ModelReferenceFilter.allReferences, false,
				new NullProgressMonitor());
		printMatrix("TRANSITIVE", transitive);
		DirectMatrix direct = new DirectMatrix(Set.copyOf(a.getGeneralizations()), ModelReferenceFilter.allReferences);
		printMatrix("DIRECT", direct);
		// An activity: start -> Pick -> Pack -> end; its flows between the nodes.
		printMatrix("FLOWS", new ActivityFlows(TestModels.createOrder(model), new NullProgressMonitor()));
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

	@Override
	public void stop() {
	}
}
