/*
 * Flat JFace content provider that lists the members of a Collection input as the viewer's rows;
 * it keeps no state, so the change and dispose hooks do nothing.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CollectionContentProvider implements IStructuredContentProvider {
    /** {@inheritDoc} */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
    }

    /** {@inheritDoc} */
    @Override
    public Object[] getElements(Object inputElement) {
        // Any other input, null included, gives an empty array and so no rows.
        if (inputElement instanceof Collection) {
            return ((Collection) inputElement).toArray();
        }
        return new Object[0];
    }
}
