package com.jalroria.mma.ui.command;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for commands on a model element.
 */
public abstract class ModelCommand {
    protected final Shell shell;
    /**
     * The only mutable field. setMessage can change the tool tip after construction, while shell
     * and element stay fixed.
     */
    private String message;
    protected final EModelElement element;

    /**
     * Package-private, so only classes in this package can subclass ModelCommand.
     */
    ModelCommand(final Shell shell, final String message,
                 final EModelElement element) {
        this.shell = shell;
        this.message = message;
        this.element = element;
    }

    /**
     * Returns the command tool tip.
     * 
     * @return Returns the command tool tip.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Set the command message (tool tip).
     * 
     * @param message Message (tool tip).
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Commits the command action.
     * 
     * @return True if the action was committed.
     */
    public abstract boolean commit();

    /**
     * Returns the image associated with the command.
     * 
     * @return Returns the image associated with the command.
     */
    public ImageDescriptor getImageDescriptor() {
        // The default is no image, so callers must handle null from commands that do not override
        // this.
        return null;
    }

}
