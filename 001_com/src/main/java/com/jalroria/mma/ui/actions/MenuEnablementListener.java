/*
 * Listens for menu events and disables each item of the shown menu whose submenu tree holds an
 * EmptyMenuAction placeholder. handleEvent takes each item that carries a MenuManager, and
 * disableEmptyItems walks that manager and its nested managers recursively.
 */
package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Disables menu items whose submenus contain an empty-menu placeholder.
 */
class MenuEnablementListener implements Listener {

    /**
     * The menu manager.
     */
    final MenuShowListener menuOwner;

    /**
     * Constructor.
     * @param menuOwnerP The menu manager
     */
    MenuEnablementListener(MenuShowListener menuOwnerP) {
        this.menuOwner = menuOwnerP;
    }

    public void handleEvent(Event e) {
        if (e.widget instanceof Menu) {
            Menu m = (Menu) e.widget;
            MenuItem[] mis = m.getItems();
            for (int i = 0, l = mis.length; i < l; i++) {
                MenuItem mit = mis[i];
                Object d = mit.getData();
                if (d instanceof MenuManager) {
                    // The menu item is passed down unchanged, so a placeholder found at any depth
                    // disables this top-level item.
                    disableEmptyItems((MenuManager) d, mit);
                }
            }
        }
    }

    private void disableEmptyItems(MenuManager manager, MenuItem menuItem) {
        IContributionItem[] contItems = manager.getItems();

        for (int k = 0, m = contItems.length; k < m; k++) {
            IContributionItem contItem = contItems[k];

            if (contItem instanceof ActionContributionItem) {
                ActionContributionItem contAction = (ActionContributionItem) contItem;

                if (contAction.getAction() instanceof EmptyMenuAction) {
                    // The loop goes on after disabling, so nested managers later in the list are
                    // still visited.
                    menuItem.setEnabled(false);

                    // hasHideListener keeps repeated show events from adding a second
                    // MenuHideListener to the same submenu.
                    if (menuItem.getMenu() != null && !hasHideListener(menuItem.getMenu())) {
                        menuItem.getMenu().addListener(SWT.Show, new MenuHideListener(this));
                    }
                }
            }

            if (contItem instanceof MenuManager) {
                disableEmptyItems((MenuManager) contItem, menuItem);
            }
        }
    }

    /**
     * Tells whether the given menu already has a MenuHideListener registered.
     */
    private boolean hasHideListener(Menu menu) {
        // Only Show listeners are checked, since that is the event the MenuHideListener is
        // registered for.
        Listener[] listeners = menu.getListeners(SWT.Show);
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof MenuHideListener) {
                return true;
            }
        }
        return false;
    }
}
