package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Collections;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Removes an element from the property table and deletes it from the model.
 */
class DeleteElementAction extends Action {

    private final EModelElement element;

    final ElementTablePanel view;

    /**
     * Creates a new action to delete the element.
     * 
     * @param view
     *        the view which initiated the action
     * @param element
     *        the element to delete
     */
    DeleteElementAction(ElementTablePanel view, EModelElement element) {
        super();
        this.view = view;
        this.element = element;
        setImageDescriptor(ImageRegistry.getInstance().deleteImage.getImageDescriptor());
        // The text names the scope's metaclass, or "item" when the view has no scope.
        setText("Delete selected " + (view.selection == null ? "item" : view.selection.getName()));
        setToolTipText("");
    }

    @Override
    public void run() {
        // The row leaves the table list before the model deletion, and the table is rebuilt from
        // the source afterwards.
        view.elementSource.removeElement(element);
        ModelElementAccess.deleteElements(Collections.singleton(element), "Delete " + ModelLabels.getElementLabel(element));
        view.reset(view.currentElement, view.elementSource);
    }
}
