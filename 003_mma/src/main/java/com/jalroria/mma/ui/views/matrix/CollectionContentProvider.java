/*
 * Supplies table rows from a Collection input as an array in its iteration order, and gives an
 * empty array for any other input, including null.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CollectionContentProvider implements IStructuredContentProvider {
    CollectionContentProvider()
    {
        super();
    }
    /**
     * No state is kept, so input changes need no handling.
     */
    public void inputChanged(Viewer viewer,Object oldInput,Object newInput)
    {}
    public void dispose()
    {}
    public Object[] getElements(Object input)
    {
        if (input instanceof Collection) {
            return ((Collection)input).toArray();
        } else {
            return new Object[0];
        }
    }
}
