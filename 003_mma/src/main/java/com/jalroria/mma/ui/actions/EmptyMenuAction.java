package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * Placeholder action used to represent empty menus.
 */
public class EmptyMenuAction extends Action
{
    /** Constructor. */
    public EmptyMenuAction()
    {
        // The label text is not what marks a menu as empty. MenuShowHandler recognises this action
        // by its type, so subclasses count as empty markers too.
        super("EMPTY_MENU");
    }
}
