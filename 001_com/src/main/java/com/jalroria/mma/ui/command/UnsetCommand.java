package com.jalroria.mma.ui.command;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.FeatureEditor;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Lightweight command class to support unsetting properties and containments in an element.
 */
public class UnsetCommand extends ModelCommand {
    private final MetaClass feature;

    /**
     * Constructor.
     * 
     * @param shell SWT shell associated with the Unset command.
     * @param message Meta model command message.
     * @param element Model element whose feature is to be unset.
     * @param feature Meta class associated with the unset model element.
     */
    public UnsetCommand(final Shell shell, final String message,
                        final EModelElement element, final MetaClass feature) {
        super(shell, message, element);
        this.feature = feature;
    }

    /**
     * Operation.
     * Unsets the feature of the model element if it can be unset.
     */
    public boolean commit() {
        // When canUnset rejects the feature, nothing is changed and no message is shown.
        if (ModelElementHelper.canUnset(this.feature, this.element)) {
            FeatureEditor.unset(this.element,
                this.feature);
        }
        // Returns true even when the feature could not be unset, so callers cannot tell the two
        // cases apart.
        return true;
    }

    /**
     * Returns the image associated with the command.
     * 
     * @return Returns the image associated with the command.
     */
    public ImageDescriptor getImageDescriptor() {
        final ImageRegistry imageRegistry = ImageRegistry.getDefault();
        // Uses the same edit image as ChangePropertyCommand.
        return imageRegistry.editImage.getImageDescriptor();
    }

}
