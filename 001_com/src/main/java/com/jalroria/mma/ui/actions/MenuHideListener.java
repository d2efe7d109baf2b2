package com.jalroria.mma.ui.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Disables the parent item of the menu the event comes from.
 */
class MenuHideListener implements Listener {
	
	final MenuEnablementListener owner;
	
	/**
	 * @param owner the listener that created this one
	 */
	MenuHideListener(MenuEnablementListener owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The menu must be a submenu, since its parent item is what gets disabled.
	 */
	public void handleEvent(Event event) {
		Menu menu = (Menu)event.widget;
		MenuItem item = menu.getParentItem();
		item.setEnabled(false);		
	}
	
}
