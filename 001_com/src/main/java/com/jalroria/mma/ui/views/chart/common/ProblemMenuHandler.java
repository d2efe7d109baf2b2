package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.problem.ProblemView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This creates a menu item in the context menu of the chart, which goes into the problem view.
 * Provides functionality for adding Problems View item to a chart plot area for the purposes of
 * viewing a selection in the Problems View.
 */
public final class ProblemMenuHandler implements SelectionMenuHandler {

	final ChartPanel chart;
	
	public ProblemMenuHandler(ChartPanel chart){
		this.chart= chart;
	}
	
	/**
	 * Creates a menu item for viewing problems in the chart plot area.
	 * 
	 * @param menu the menu to populate.
	 * @return menu item for viewing problems in the Problems View.
	 */
	@Override
	public MenuItem createMenuItem(Menu menu) {
	
		// The item is appended to the given menu; the caller attaches the selection listener.
		MenuItem showInProblemViewMenu= new MenuItem(menu, SWT.PUSH);
		showInProblemViewMenu.setImage(ImageRegistry.getInstance().problemIcon.getImage());
		showInProblemViewMenu.setText("Show in Problem View");

		return showInProblemViewMenu;
	}
	
	/**
	 * Shows the problems contained in the selection in the Problems View.
	 */
	@Override
	public void showSelection(Set objects){
		// Objects that are not Problem instances are dropped. An empty result still opens the view
		// with a filter that matches nothing.
		Set problems= filterModelElements(objects);
		ProblemView.showView();
		if (problems.isEmpty()){
			ProblemView.findView().refreshWith(new ScopeFilter(chart, "Bar Chart Selection", problems));
		}
		else{
			ProblemView.findView().refreshWith(new ScopeFilter(chart, "Bar Chart Selection", problems));
		}
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler#onSelectionActivated(java.util.Set)
	 */
	@Override
	public void onSelectionActivated(Set set) {
		// Nothing to do
	}
	
	/**
	 * Collect the Problem instances contained in the given objects.
	 */
	Set filterModelElements(Set objects){
		// A new HashSet, so problems that are equal collapse into one entry.
		Set problems= new HashSet();
		Iterator iterator= objects.iterator();
		while (iterator.hasNext()){
			Object object= iterator.next();
			if (object instanceof Problem){
				problems.add((Problem)object);
			}
		}
		return problems;
	}
}
