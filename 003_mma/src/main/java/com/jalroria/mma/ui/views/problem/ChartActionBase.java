package com.jalroria.mma.ui.views.problem;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Generic action when showing available charts.
 * 
 */
abstract class ChartActionBase extends Action {
	/**
	 * Set of items to define the chart.
	 */
	protected final Set items;

	/**
	 * Default constructor.
	 * 
	 * @param shell
	 *            parent shell
	 * @param name
	 *            action text
	 * @param icon
	 *            action image
	 * @param itemsX
	 *            items to show in the chart
	 */
	ChartActionBase(Shell shell, String name, ImageDescriptor icon,
			Set itemsX) {
		// The set is stored as given, not copied; subclasses read it through items when run. The
		// shell is not kept.
		items = itemsX;
		setText(name);
		setImageDescriptor(icon);
	}
}
