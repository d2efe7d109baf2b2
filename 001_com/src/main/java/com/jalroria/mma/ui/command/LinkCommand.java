package com.jalroria.mma.ui.command;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Class used to link a related model element to a model element.
 */
public class LinkCommand extends ModelCommand {
    private final EModelElement related;

    /**
     * Constructor.
     * 
     * @param shell SWT shell associated with the Link command.
     * @param message Meta model command message.
     * @param element Model element whose feature is linked.
     * @param related The related element used to link.
     */
    public LinkCommand(final Shell shell, final String message,
                       final EModelElement element, final EModelElement related) {
        super(shell, message, element);
        this.related = related;
    }

    /**
     * Operation.
     * Adds the related element to the model element.
     */
    public boolean commit() {
        // Adds the reference directly, with the same arguments as the chooser path of AddCommand,
        // and no dialog.
        ModelElementAccess.addReference(this.element, this.related,
            true, null);
        // Always reports success. The result of addReference is not checked.
        return true;
    }

    /**
     * Returns the image icon for the kind of the related element.
     * 
     * @return Image icon for the related element.
     */
    public ImageDescriptor getImageDescriptor() {
        // The icon reflects the related element's EClass, not the element being linked to.
        final EClass eClass = this.related.eClass();
        return ImageRegistry.getClassImage(eClass);
    }

}
