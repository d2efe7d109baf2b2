package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Runs in the plug-in (RelatedRelationsJobTest starts it in Eclipse as an application of the test
 * fragment): on BatchValidationRun's model (Pump, Valve) with a dependency from Pump to Valve and one
 * from Valve to Tank, builds the trace matrix that 001_com's property table hands to the matrix view
 * for two selected relations. Prints its title and each cell that holds relations.
 */
public class RelatedRelationsJobRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		Class tank = model.createOwnedClass("Tank", false);
		Dependency first = pump.createDependency(valve);
		Dependency second = valve.createDependency(tank);
		RelatedRelationsJob job = new RelatedRelationsJob(new HashSet(Arrays.asList(first, second)), null);
		System.out.println("TITLE " + job.getTitle());
		MatrixModel matrix = job.getMatrix();
		for (Iterator rows = matrix.getRows().iterator(); rows.hasNext();) {
			EModelElement row = (EModelElement) rows.next();
			for (Iterator columns = matrix.getColumns().iterator(); columns.hasNext();) {
				EModelElement column = (EModelElement) columns.next();
				if (!matrix.getPaths(row, column).isEmpty()) {
					System.out.println("CELL " + ((NamedElement) row).getName() + "->" + ((NamedElement) column).getName());
				}
			}
		}
		System.out.println("RELATED");
		return EXIT_OK;
	}
}
