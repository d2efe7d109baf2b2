/*
 * JFace content provider that lists a Collection input as its elements. It holds no state, so
 * dispose and inputChanged have nothing to do.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CollectionContentProvider implements IStructuredContentProvider {
    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public Object[] getElements(Object input) {
        // Any other input, including null, yields an empty array.
        if (input instanceof Collection)
            return ((Collection) input).toArray();
        return new Object[0];
    }
}
