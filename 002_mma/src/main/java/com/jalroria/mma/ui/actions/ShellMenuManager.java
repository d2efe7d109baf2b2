package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for all menu managers that require shell for opening wizards.
 *
 */
public abstract class ShellMenuManager extends MenuManager {

    /** Shell used for opening Wizard dialogs. */
    public final Shell shell;

    /**
     * Subclasses build actions that read this shell, such as ChangeToAction through
     * parentMenu.shell; it is set once and never replaced.
     */
    protected ShellMenuManager(Shell shell, String text, ImageDescriptor image, String id) {
        super(text, image, id);
        this.shell = shell;
    }
}
