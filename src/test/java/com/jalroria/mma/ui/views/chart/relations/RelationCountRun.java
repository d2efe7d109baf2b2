package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;
import com.jalroria.mma.ui.views.matrix.calc.MatrixScatterChart;
import com.jalroria.mma.ui.views.matrix.calc.TransitiveRelationMatrix;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Runs in the plug-in (RelationCountTest starts it in Eclipse as an application of the test fragment):
 * on BatchValidationRun's model with a dependency from Pump to Valve, computes the data set of
 * 002_mma's related elements scatter chart (outgoing against incoming relations) as its panel does.
 * Then the relation distance chart's data (MatrixScatterChart) of Pump's transitive relation matrix. Prints each
 * point with the elements on it.
 */
public class RelationCountRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		pump.createDependency(valve);
		RelationCountData data = new RelationCountData(Arrays.asList(pump, valve), 1, new AllRelationshipsFilter());
		print("SCATTER", data);
		// The relation distance chart of the matrix view: 002_mma's MatrixScatterChart of Pump's transitive relation
		// matrix, without a level limit.
		print("MATRIX SCATTER", new MatrixScatterChart(new TransitiveRelationMatrix(List.of(pump),
				ModelReferenceFilter.allReferences, false, new NullProgressMonitor()), -1));
		System.out.println("COUNTED");
		return EXIT_OK;
	}

	/** One line: each point with the elements on it. */
	private static void print(String title, ScatterData data) {
		TreeSet lines = new TreeSet();
		for (Iterator i = data.getPoints().iterator(); i.hasNext();) {
			ScatterPoint point = (ScatterPoint) i.next();
			TreeSet names = new TreeSet();
			for (Object element : point.elements) {
				names.add(data.labelOf(element));
			}
			lines.add(names + " " + data.getXTitle() + "=" + point.x + " " + data.getYTitle() + "=" + point.y);
		}
		System.out.println(title + " " + lines);
	}
}
