package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;

/**
 * Runs in the plug-in (DerivedInterconnectionTest starts it in Eclipse as an application of this test fragment),
 * first thing on a fresh model, as the menu does: the "Derived Interconnections" matrix of 002_mma's property table menu (TraceMatrixMenu's ElementKindMatrixAction,
 * an InterconnectionMatrixView) for two packages whose classes relate across them and
 * within one of them. Prints one line per cell.
 */
public class DerivedInterconnectionRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Shop");
		Package orders = model.createNestedPackage("Orders");
		Package stock = model.createNestedPackage("Stock");
		Class order = orders.createOwnedClass("Order", false);
		Class item = stock.createOwnedClass("Item", false);
		Class shelf = stock.createOwnedClass("Shelf", false);
		order.createGeneralization(item);
		order.createDependency(shelf);
		shelf.createGeneralization(item);

		MatrixModel matrix = new InterconnectionMatrixView(new HashSet(List.of(orders, stock)), ModelReferenceFilter.allRelations,
				new NullProgressMonitor()).getMatrix();
		for (Object row : matrix.getRows()) {
			for (Object column : matrix.getColumns()) {
				int weight = matrix.getDistance((EModelElement) row, (EModelElement) column);
				if (weight != 0) {
					System.out.println("CELL " + ((NamedElement) row).getName() + "-" + ((NamedElement) column).getName() + " " + weight);
				}
			}
		}
		System.out.println("COMPUTED");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
