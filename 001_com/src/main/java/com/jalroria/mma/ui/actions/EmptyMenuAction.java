package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * Placeholder action marking an empty menu. Menu items whose
 * submenus contain it are disabled.
 */
public class EmptyMenuAction extends Action {

    /**
     * Constructor for EmptyMenuAction.
     */
    public EmptyMenuAction() {
        // This text is only a label. The placeholder is recognised by its type.
        super("EMPTY_MENU");
    }
}
