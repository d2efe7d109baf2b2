/*
 * Listens for context menus that are about to open. Each time a JFace MenuManager menu is about to
 * show, it attaches one MenuShowHandler to the SWT menu behind it, and that handler disables items
 * whose sub menus are empty.
 */
package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;

/**
 * Handles ContextMenu actions.
 */
public final class ContextMenuListener implements IMenuListener
{

    /** @see IMenuListener#menuAboutToShow(IMenuManager) */
    public void menuAboutToShow(IMenuManager manager)
    {
        // Managers that are not MenuManagers have no SWT menu to reach here, so they are ignored.
        if (manager instanceof MenuManager)
        {
            Menu menu = ((MenuManager) manager).getMenu();
            // The same menu is shown many times; without this check every showing would add one
            // more handler to it.
            if (!MenuShowHandler.hasShowListener(menu, MenuShowHandler.class))
            {
                menu.addListener(SWT.Show, new MenuShowHandler(this));
            }
        }
    }
}
