package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * Placeholder action of a menu used when the menu is EMPTY (no Items)
 * 
 *
 */
public class EmptyMenuAction extends Action {
    /**
     * MenuEventListener recognises this placeholder by its type, not by this label.
     */
    public EmptyMenuAction() {
        super("EMPTY_MENU");
    }
}
