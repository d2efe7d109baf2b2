package com.jalroria.mma.ui.views.table;

import static com.jalroria.mma.TestModels.name;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Runs in the plug-in (AccessibleFeaturesTest starts it in Eclipse as an application of this test fragment): the
 * property table content of 002_mma's "All Accessible Features" (AccessibleFeaturesView) for a class Order with
 * the attributes id and total and the operation ship. Prints each feature row and the table's columns; then the
 * columns of the same content for a class Customer with the attributes email and phone only.
 */
public class AccessibleFeaturesRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Shop");
		Class order = (Class) model.createPackagedElement("Order", UMLPackage.Literals.CLASS);
		order.createOwnedAttribute("id", null);
		order.createOwnedAttribute("total", null);
		order.createOwnedOperation("ship", null, null);
		Class customer = (Class) model.createPackagedElement("Customer", UMLPackage.Literals.CLASS);
		customer.createOwnedAttribute("email", null);
		customer.createOwnedAttribute("phone", null);
		ToolAccessRegistry.getModelAccess();

		AccessibleFeaturesView content = new AccessibleFeaturesView(order);
		TreeSet rows = new TreeSet();
		for (Iterator i = content.getElements().iterator(); i.hasNext();) {
			rows.add(name(i.next()));
		}
		for (Iterator i = rows.iterator(); i.hasNext();) {
			System.out.println("ROW " + i.next());
		}
		for (Iterator i = content.getMarks().iterator(); i.hasNext();) {
			System.out.println("COLUMN " + ((MarkKind) i.next()).getLabel());
		}
		// A class whose features are all attributes: their table has the owner column too.
		for (Iterator i = new AccessibleFeaturesView(customer).getMarks().iterator(); i.hasNext();) {
			System.out.println("ATTRIBUTES SHOW " + ((MarkKind) i.next()).getLabel());
		}
		System.out.println("LISTED");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
