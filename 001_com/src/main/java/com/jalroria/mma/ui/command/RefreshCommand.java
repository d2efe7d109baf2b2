package com.jalroria.mma.ui.command;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Lightweight command to refresh a model element.
 */
public class RefreshCommand extends ModelCommand {
    public RefreshCommand(final Shell shell, final String message,
                          final EModelElement element) {
        super(shell, message, element);
    }

    /**
     * Operation.
     * Refreshes the model element.
     */
    public boolean commit() {
        // Runs unconditionally with both refresh options enabled. There is no dialog, and commit
        // always reports success.
        ModelElementAccess.setValidationSuppressed(this.element, true, true);
        return true;
    }

    /**
     * Returns the image associated with the command.
     * 
     * @return Returns the image associated with the command.
     */
    public ImageDescriptor getImageDescriptor() {
        final ImageRegistry imageRegistry = ImageRegistry.getDefault();
        return imageRegistry.refreshImage.getImageDescriptor();
    }

}
