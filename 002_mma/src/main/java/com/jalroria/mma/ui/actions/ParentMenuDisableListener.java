/*
 * Registered by MenuEventListener on submenus of disabled items, so the item owning the submenu is
 * set disabled again every time that submenu is shown.
 */
package com.jalroria.mma.ui.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Disables the parent item of a sub-menu when the sub-menu is shown.
 * 
 */
class ParentMenuDisableListener implements Listener {
    final MenuEventListener parentListener;

    ParentMenuDisableListener(MenuEventListener parentListener) {
        this.parentListener = parentListener;
    }

    public void handleEvent(Event event) {
        Menu menu = (Menu) event.widget;
        MenuItem item = menu.getParentItem();
        item.setEnabled(false);
    }

}
