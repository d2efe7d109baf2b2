package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.ui.common.ColorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.NamedElement;
import org.swtchart.Chart;

/**
 * Runs in the plug-in (ScatterChartDataTest starts it in Eclipse as an application of the test
 * fragment): on BatchValidationRun's model (Pump, Valve) with a dependency from Pump to Valve and one
 * from Valve to Tank, computes the data of 001_com's related elements scatter chart for one level and
 * for all levels. Prints the points (outgoing, incoming: elements), then whether the one-level chart
 * still paints once a second chart was built.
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
		paintFirstOfTwoCharts(new RelatedElementsData(classes, 1));
		System.out.println("SCATTERED");
		return EXIT_OK;
	}

	/**
	 * Builds a chart of the given data (one element per point), then a second one whose point holds
	 * two elements, and paints the first chart again.
	 */
	private static void paintFirstOfTwoCharts(ChartDataSource data) {
		Shell shell = new Shell(Display.getDefault());
		Image image = new Image(shell.getDisplay(), 100, 100);
		GC gc = new GC(image);
		try {
			ColorManager colors = ColorManager.getInstance(shell.getDisplay());
			Composite first = ScatterChartBuilder.createChart(shell, colors, data, false, null);
			ScatterChartBuilder.createChart(shell, colors, new ChartDataSource("", "x", "y") {
				{
					addElement("a", 0, 0);
					addElement("b", 0, 0);
				}

				@Override
				public String getLabel(Object element) {
					return element.toString();
				}
			}, false, null);
			Event paint = new Event();
			paint.gc = gc;
			paint.width = 100;
			paint.height = 100;
			((Chart) first).getPlotArea().notifyListeners(SWT.Paint, paint);
			System.out.println("FIRST CHART PAINTED");
		} catch (RuntimeException e) {
			System.out.println("FIRST CHART NOT PAINTED " + e);
		} finally {
			gc.dispose();
			image.dispose();
			shell.dispose();
		}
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
