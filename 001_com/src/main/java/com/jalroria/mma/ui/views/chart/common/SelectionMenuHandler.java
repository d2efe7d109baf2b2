package com.jalroria.mma.ui.views.chart.common;

import java.util.Set;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Interface to different types of selection menu handlers, that may be applied to
 * the object selection of barchart. E.g. this is used for linking to other views.
 * 
 */
public interface SelectionMenuHandler{
	
	/**
	 * Creates a menu item in the context menu of the chart plot area.
	 * 
	 * @param menu build the menu item in this menu.
	 * @return the created menu item.
	 */
	public MenuItem createMenuItem(Menu menu);

	/**
	 * Shows the objects of the given selection.
	 */
	void showSelection(Set selection);

	/**
	 * Called when the given selection is activated.
	 */
	void onSelectionActivated(Set set);
		
}
