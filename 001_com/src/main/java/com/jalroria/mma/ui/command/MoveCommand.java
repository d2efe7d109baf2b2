/*
 * Moves a model element under a new parent, given either directly as a model element or as a meta
 * class from which the user picks a parent. Both constructors store their parent in the same
 * Object field, and commit branches on its runtime type. For a meta class, a picker dialog
 * filtered by that class and the moved element offers the candidates. The move goes through
 * ModelElementAccess with an undo label built from the element's classifier name, and commit
 * returns true only when a move was made.
 */
package com.jalroria.mma.ui.command;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.dialogs.TypedElementFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class MoveCommand extends ModelCommand {
    /**
     * Holds either an EModelElement or a MetaClass, depending on the constructor; any other value,
     * such as null, makes commit return false without moving.
     */
    private final Object newParent;

    /**
     * Deferred form: the parent is picked at commit time from elements of this meta class.
     */
    public MoveCommand(final Shell shell, final String message,
                       final EModelElement element, final MetaClass newParent) {
        super(shell, message, element);
        this.newParent = newParent;
    }

    /**
     * Direct form: commit moves into this element without asking the user.
     */
    public MoveCommand(final Shell shell, final String message,
                       final EModelElement element, final EModelElement newParent) {
        super(shell, message, element);
        this.newParent = newParent;
    }

    // Operation.
    // If the newParent is a model element, move this model
    // element into it.
    // If the newParent is a meta class, let the user select
    // a parent element of that class and move this model
    // element into it.
    public boolean commit() {
        if (this.newParent instanceof EModelElement) {
            // This label needs findClassifier to find a classifier for the element; one named
            // "Package" gives "Move Package".
            final String undoTxt = "Move " +
                                   ModelElementHelper.findClassifier(this.element)
                                       .getName();
            ModelElementAccess.moveElements(
                (EModelElement) this.newParent, java.util.Collections.singleton(this.element),
                undoTxt);
            return true;
        } else if (this.newParent instanceof MetaClass) {
            // The filter gets both the wanted parent class and the element being moved, so
            // candidates are judged against that element.
            final TypedElementFilter filter =
                new TypedElementFilter((MetaClass) this.newParent,
                                                       this.element);
            final ElementContext context =
                new ElementContext(this.element);
            final ElementPickerDialog dialog = ElementPickerDialog
                .showPicker(this.shell, context, null,
                    "Select a new parent for " + ModelLabels.getElementLabel(this.element),
                         filter);

            // getFirstElement gives null when no element was chosen in the picker.
            final EModelElement container = dialog.getFirstElement();
            if (container != null) {
                // Move into the selected parent.
                final String undoTxt = "Move " +
                                       ModelElementHelper
                                           .findClassifier(this.element)
                                           .getName();
                ModelElementAccess.moveElements(container,
                    java.util.Collections.singleton(this.element), undoTxt);
                return true;
            }
            // With no selection nothing is moved, and false tells the caller the command had no
            // effect.
            return false;
        }
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        final ImageRegistry imageRegistry = ImageRegistry.getDefault();
        return imageRegistry.moveImage.getImageDescriptor();
    }
}
