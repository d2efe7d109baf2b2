/*
 * Runs on SWT.Show of a menu and disables each item whose submenu manager contains an
 * EmptyMenuAction at any depth below that manager. MenuShowListener registers it once per menu.
 * For every item it disables that has an SWT submenu, it also registers a
 * ParentMenuDisableListener, at most one per submenu, which disables the parent item again
 * whenever that submenu is shown.
 */
package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Listener that disables menu items whose sub-menus contain the empty menu
 * placeholder action.
 * 
 */
class MenuEventListener implements Listener {
    final MenuShowListener listener;

    MenuEventListener(MenuShowListener listener) {
        this.listener = listener;
    }

    public void handleEvent(Event event) {
        if (event.widget instanceof Menu) {
            Menu menu = (Menu) event.widget;
            MenuItem[] items = menu.getItems();
            for (int i = 0; i < items.length; i++) {
                MenuItem item = items[i];
                if (item.getData() instanceof MenuManager) {
                    MenuManager submenu = (MenuManager) item.getData();
                    disableEmptyItems(submenu, item);
                }
            }
        }
    }

    /**
     * Recurses into nested managers but keeps disabling the same top-level item, so an
     * EmptyMenuAction anywhere below makes the outer entry disabled.
     */
    private void disableEmptyItems(MenuManager manager, MenuItem item) {
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem element = items[i];
            if (element instanceof ActionContributionItem) {
                ActionContributionItem aci = (ActionContributionItem) element;
                IAction action = aci.getAction();
                if (action instanceof EmptyMenuAction) {
                    item.setEnabled(false);
                    // The listener-type check keeps repeated shows of the parent menu from
                    // stacking duplicate listeners on the submenu.
                    if (item.getMenu() != null && !hasShowListener(item.getMenu(), ParentMenuDisableListener.class)) {
                        item.getMenu().addListener(SWT.Show,
                                new ParentMenuDisableListener(this));
                    }
                }
            }
            if (element instanceof MenuManager) {
                disableEmptyItems((MenuManager) element, item);
            }
        }
    }

    /**
     * Tells whether the given menu already has a Show listener of the given type registered.
     */
    static boolean hasShowListener(Menu menu, Class type) {
        // Shared by this class and MenuShowListener so that each kind of Show listener is
        // registered on a menu only once.
        for (Listener listener : menu.getListeners(SWT.Show)) {
            if (type.isInstance(listener)) {
                return true;
            }
        }
        return false;
    }
}
