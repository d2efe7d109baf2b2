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
 * Handles MENU_SHOW-events for content context menus.
 * <p/>
 * Disables item from which the sub menu with empty menus is displayed.
 */
class MenuShowHandler implements Listener
{
    final ContextMenuListener owner;

    MenuShowHandler(ContextMenuListener owner)
    {
        this.owner = owner;
    }

    /** @see org.eclipse.swt.widgets.Listener#handleEvent(Event)*/
    public void handleEvent(Event event)
    {
        // Only Show events from a Menu widget are handled. Events from any other widget are
        // ignored.
        if (event.widget instanceof Menu)
        {
            MenuItem[] items = ((Menu) event.widget).getItems();
            for (MenuItem item : items)
            {
                // Only items whose data is a MenuManager, that is items that open a sub menu, are
                // checked for empty contents.
                if (item.getData() instanceof MenuManager)
                {
                    disableEmptyItems((MenuManager) item.getData(), item);
                    // Its own sub menus are checked, each against its own item, when it is shown.
                    if (item.getMenu() != null)
                    {
                        item.getMenu().removeListener(SWT.Show, this);
                        item.getMenu().addListener(SWT.Show, this);
                    }
                }
            }
        }
    }

    /**
     * Disables the menu item if its sub menu holds an EmptyMenuAction.
     * 
     * @param manager The MenuManager.
     * @param item The menu item to disable.
     */
    private void disableEmptyItems(MenuManager manager, MenuItem item)
    {
        // Check the sub menu items
        for (IContributionItem contributionItem : manager.getItems())
        {
            // disable item if it has EmptyMenuAction
            if (contributionItem instanceof ActionContributionItem)
            {
                if (((ActionContributionItem) contributionItem).getAction() instanceof EmptyMenuAction)
                {
                    // The item is disabled at once and again each time its sub menu is shown. This
                    // covers a later re-enable of the item.
                    item.setEnabled(false);
                    if (item.getMenu() != null && !hasShowListener(item.getMenu(), ParentItemDisabler.class))
                    {
                        // Listens the showing of the submenu and disables the
                        // parent item
                        item.getMenu().addListener(
                                SWT.Show,
                                new ParentItemDisabler(this));
                    }
                }
            }
        }
    }

    /**
     * Tells whether the given menu already has a Show listener of the given type registered.
     */
    static boolean hasShowListener(Menu menu, Class type)
    {
        for (Listener listener : menu.getListeners(SWT.Show))
        {
            if (type.isInstance(listener))
            {
                return true;
            }
        }
        return false;
    }
}
