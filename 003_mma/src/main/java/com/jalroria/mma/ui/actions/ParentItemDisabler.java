package com.jalroria.mma.ui.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * When a sub menu is shown, disables the parent MenuItem of that sub menu.
 * Intended to be connected to MENU_SHOW-events
 */
class ParentItemDisabler implements Listener
{
    final MenuShowHandler owner;

    ParentItemDisabler(MenuShowHandler owner)
    {
        this.owner = owner;
    }

    /**
     * The event widget is taken to be a Menu shown as a sub menu, so it has a parent item to
     * disable.
     */
    public void handleEvent(Event event)
    {
        ((Menu) event.widget).getParentItem().setEnabled(false);
    }
}
