package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.api.BatchValidationRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Runs in the plug-in (ScatterChartDataTest starts it in Eclipse as an application of the test
 * fragment): on BatchValidationRun's model (Pump, Valve) with a dependency from Pump to Valve and one
 * from Valve to Tank, computes the data of 001_com's related elements scatter chart for one level and
 * for all levels. Prints the points (outgoing, incoming: elements).
 */
public class ScatterChartDataRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		Class tank = model.createOwnedClass("Tank", false);
		pump.createDependency(valve);
		valve.createDependency(tank);
		List classes = Arrays.asList(pump, valve, tank);
		print("LEVEL1", new RelatedElementsData(classes, 1));
		print("ALL", new RelatedElementsData(classes, -1));
		System.out.println("SCATTERED");
		return EXIT_OK;
	}

	/** One line: each point as (x,y) with the names of its elements, sorted. */
	private static void print(String title, ChartDataSource data) {
		List points = new ArrayList();
		for (Iterator i = data.getPoints().iterator(); i.hasNext();) {
			DataPoint point = (DataPoint) i.next();
			List names = new ArrayList();
			for (Object element : point.elements) {
				names.add(((NamedElement) element).getName());
			}
			Collections.sort(names);
			points.add("(" + point.x + "," + point.y + ")" + names);
		}
		Collections.sort(points);
		System.out.println(title + " " + points);
	}
}
