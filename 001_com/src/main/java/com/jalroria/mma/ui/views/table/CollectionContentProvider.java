/*
 * Feeds a JFace structured viewer the members of a Collection input as an array; it keeps no
 * state, so inputChanged and dispose have nothing to do.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides model elements from a collection.
 */
class CollectionContentProvider implements IStructuredContentProvider {

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // not needed
    }

    public void dispose() {
        // not needed
    }

    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof Collection) {
            return ((Collection) inputElement).toArray();
        }
        // Null and non-collection inputs give an empty table instead of an error.
        return new Object[0];
    }

}
