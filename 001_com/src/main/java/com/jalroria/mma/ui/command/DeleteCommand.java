/*
 * Removes a model element from the model or, in reference-only mode, just drops the link from a
 * given target to it. The full path first strips the element out of every element that references
 * it, then deletes it with an undo label built from its classifier name or, failing that, its item
 * kind label. Both paths return true.
 */
package com.jalroria.mma.ui.command;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DeleteCommand extends ModelCommand {
    private final EModelElement target;
    /**
     * When true, commit removes only the reference from target to element and leaves the element
     * itself in the model.
     */
    private final boolean deleteOnly;

    /**
     * target is used only in reference-only mode; element is the one unlinked or deleted.
     */
    public DeleteCommand(final Shell shell, final String message,
                         final EModelElement target, final EModelElement element,
                         final boolean deleteOnly) {
        super(shell, message, element);
        this.target = target;
        this.deleteOnly = deleteOnly;
    }

    // Operation.
    // If only the reference is to be removed, remove it from the target and stop.
    // Otherwise remove the element from all referencing elements and delete it.
    public boolean commit() {
        if (this.deleteOnly) {
            ModelElementAccess.removeReference(this.target, this.element);
            return true;
        }

        // Remove the element from every element that references it.
        final Set<?> crossReferences = ModelElementAccess.getReferencingElements(this.element);
        final Iterator<?> iter = crossReferences.iterator();
        while (iter.hasNext()) {
            // Each referencing item is cast to EModelElement, so the set must hold only model
            // elements.
            final EModelElement xref = (EModelElement) iter.next();
            ModelElementAccess.removeReference(xref, this.element);
        }

        // Normal delete.
        String undoTxt;
        final MetaClass metaClass = ModelElementHelper.findClassifier(this.element);
        // Without a classifier the label falls back to the item kind, so an element whose kind
        // label is "Class" gets "Delete Class".
        if (metaClass == null) {
            undoTxt = "Delete " + ModelQueries.getItemKind(this.element).getLabel();
        } else {
            undoTxt = "Delete " + metaClass.getName();
        }
        // The element is wrapped in a one-element set because deleteElements takes a collection;
        // undoTxt names the step for undo.
        ModelElementAccess.deleteElements(
            java.util.Collections.singleton(this.element), undoTxt);

        return true;
    }

    public ImageDescriptor getImageDescriptor() {
        final ImageRegistry imageRegistry = ImageRegistry.getDefault();
        return imageRegistry.deleteImage.getImageDescriptor();
    }
}
