/*
 * Collects, for each selected model element that has an activation, the elements linked to its
 * related items under one metaclass, and offers them as a matrix source. The constructor stores
 * the selection set and the metaclass, then builds at once. validateSelection narrows that same
 * set to one element and rebuilds, so elements reflects the latest accepted selection.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Dynamic source representing associations involved in a particular
 * activation.
 */
public class ActivationSource extends ElementSetSource {

    /** The activation for which we're displaying. */
    private final Metaclass activation;

    /** The current selection of elements. */
    private final Set selection;

    /**
     * Constructor.
     */
    public ActivationSource(Set selection, Metaclass activation) {
        super();
        this.activation = activation;
        this.selection = selection;

        rebuild();
    }

    public void rebuild() {
        // A fresh set each time lets ElementSetSource.getMatrix compare it with the previous one
        // and reuse its cached matrix when the contents match.
        elements = new HashSet();
        //      for every elemns in Selection do:
        for (Iterator selIt = selection.iterator(); selIt.hasNext();) {
            EModelElement element = (EModelElement) selIt.next();
            Object newItem = ActivationManager.getInstance().getActivationOf(element);
            // Selected elements without an activation contribute nothing.
            if (newItem != null) {
                // This local list hides the elements field inside the block; addRelated still
                // fills the field.
                List elements = ModelElementHelper.findRelatedFor(element, activation, false);
                for (Iterator elIt = elements.iterator(); elIt.hasNext();) {
                    addRelated((EModelElement) elIt.next());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getKey()
     */
    public Object getActivation() {
        return activation;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getSelection()
     */
    public Object getTitle() {
        // An empty selection also falls through to the generic title.
        if (selection.size() == 1) {
            return selection.iterator().next();
        }
        return "User selection";
    }

    public String validateSelection(EModelElement modelElement) {
        if (ModelElementHelper.hasWrapper(modelElement)) {
            // Clears the set passed to the constructor in place, so the holder of that set sees
            // the new single-element selection; null tells the caller the element was accepted.
            selection.clear();
            selection.add(modelElement);
            rebuild();
            return null;
        }

        ItemKind kind = ModelElementAccess.getItemKind(modelElement);
        if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
            return "The selected item is not within an activation.";
        }
        return "The selected " + kind.getLabel() + " is not within an activation.";
    }

    /** {@inheritDoc} */
    public boolean isSelectionBased() {
        return true;
    }

}
