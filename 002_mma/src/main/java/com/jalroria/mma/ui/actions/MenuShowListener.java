package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;

/**
 * Listener that registers a show listener for disabling empty sub-menus
 * 
 *
 */
public class MenuShowListener implements IMenuListener {
    /**
     * Runs each time the menu is about to show, and hooks SWT.Show on the underlying widget once so
     * that empty submenus are disabled when it opens.
     */
    public void menuAboutToShow(IMenuManager parentMenu) {
        if (parentMenu instanceof MenuManager) {
            Menu menu = ((MenuManager) parentMenu).getMenu();
            if (!MenuEventListener.hasShowListener(menu, MenuEventListener.class)) {
                menu.addListener(SWT.Show, new MenuEventListener(this));
            }
        }
    }
}
