package com.jalroria.mma;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.relation.Named;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * What the tests and the applications of the test fragment share: a model in a resource set with its editing
 * domain, an activity, the lines printed for a trace matrix, and the checks of a run's console.
 */
public final class TestModels {
	private TestModels() {
	}

	/** A model of that name in the resource test:/name.uml of a new resource set with a transactional editing domain. */
	public static Model createModel(String name) {
		ResourceSet resourceSet = new ResourceSetImpl();
		TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(resourceSet);
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName(name);
		resourceSet.createResource(URI.createURI("test:/" + name.toLowerCase() + ".uml")).getContents().add(model);
		return model;
	}

	/** The activity Order of the model: start -> Pick -> Pack -> end, joined by control flows. */
	public static Activity createOrder(Model model) {
		Activity order = (Activity) model.createPackagedElement("Order", UMLPackage.Literals.ACTIVITY);
		ActivityNode start = order.createNode("start", UMLPackage.Literals.INITIAL_NODE);
		ActivityNode pick = order.createNode("Pick", UMLPackage.Literals.OPAQUE_ACTION);
		ActivityNode pack = order.createNode("Pack", UMLPackage.Literals.OPAQUE_ACTION);
		ActivityNode end = order.createNode("end", UMLPackage.Literals.ACTIVITY_FINAL_NODE);
		flow(order, start, pick);
		flow(order, pick, pack);
		flow(order, pack, end);
		return order;
	}

	private static void flow(Activity activity, ActivityNode source, ActivityNode target) {
		ActivityEdge edge = activity.createEdge(null, UMLPackage.Literals.CONTROL_FLOW);
		edge.setSource(source);
		edge.setTarget(target);
	}

	/** One line for the rows, one for the columns, one per cell with a weight. */
	public static void printMatrix(String title, MatrixModel matrix) {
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

	public static String names(List elements) {
		StringBuilder text = new StringBuilder();
		for (Iterator i = elements.iterator(); i.hasNext();) {
			text.append(name(i.next())).append(i.hasNext() ? "," : "");
		}
		return text.toString();
	}

	public static String name(Object element) {
		if (element instanceof Named) {
			return ((Named) element).getName();
		}
		if (element instanceof HasElement) {
			return name(((HasElement) element).getElement());
		}
		return element instanceof NamedElement ? ((NamedElement) element).getName() : String.valueOf(element);
	}

	/** Each text stands in the console. */
	public static void assertPrinted(String console, String... texts) {
		for (String text : texts) {
			assertTrue(console.contains(text), console);
		}
	}

	/** None of the texts stands in the console. */
	public static void assertNotPrinted(String console, String... texts) {
		for (String text : texts) {
			assertFalse(console.contains(text), console);
		}
	}

	/** Presses every button labelled text in control and its children, as a click would (until a press closes them). */
	public static void press(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			control.notifyListeners(SWT.Selection, new Event());
		} else if (control instanceof Composite && !control.isDisposed()) {
			for (Control child : ((Composite) control).getChildren()) {
				press(child, text);
			}
		}
	}
}
