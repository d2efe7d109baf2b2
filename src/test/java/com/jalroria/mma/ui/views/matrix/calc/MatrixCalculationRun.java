package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.relation.NamedElement2;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.navigation.AllReferencesView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Runs in the plug-in (MatrixCalculationTest starts it in Eclipse as an application of this test
 * fragment, with the fragment's tool adapter): the trace matrices of 002_mma computed for a small
 * model (A specializes B, B has an attribute typed by C; an activity of four nodes). Prints the rows, columns and weights.
 */
public class MatrixCalculationRun implements IApplication {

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
		b.createOwnedAttribute("c", c);

		TransitiveRelationMatrix transitive = new TransitiveRelationMatrix(List.of(a), ModelReferenceFilter.allReferences, false,
				new NullProgressMonitor());
		print("TRANSITIVE", transitive);
		DirectMatrix direct = new DirectMatrix(Set.copyOf(a.getGeneralizations()), ModelReferenceFilter.allReferences);
		print("DIRECT", direct);
		// An activity: start -> Pick -> Pack -> end; its flows between the nodes.
		Activity order = (Activity) model.createPackagedElement("Order", UMLPackage.Literals.ACTIVITY);
		ActivityNode start = order.createNode("start", UMLPackage.Literals.INITIAL_NODE);
		ActivityNode pick = order.createNode("Pick", UMLPackage.Literals.OPAQUE_ACTION);
		ActivityNode pack = order.createNode("Pack", UMLPackage.Literals.OPAQUE_ACTION);
		ActivityNode end = order.createNode("end", UMLPackage.Literals.ACTIVITY_FINAL_NODE);
		flow(order, start, pick);
		flow(order, pick, pack);
		flow(order, pack, end);
		print("FLOWS", new ActivityFlows(order, new NullProgressMonitor()));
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

	/** One line for the rows, one for the columns, one per cell with a weight. */
	private static void print(String title, MatrixModel matrix) {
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
		if (element instanceof NamedElement2) {
			return ((NamedElement2) element).getName();
		}
		return element instanceof NamedElement ? ((NamedElement) element).getName() : String.valueOf(element);
	}

	@Override
	public void stop() {
	}
}
