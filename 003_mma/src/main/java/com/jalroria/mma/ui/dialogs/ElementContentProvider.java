/*
 * Supplies the rows of the checked element list. The input must be a Set; only its EModelElement
 * members are used, returned as an array sorted by name.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.HashSet;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ElementContentProvider implements IStructuredContentProvider
{
    @Override
    public Object[] getElements(Object input)
    {
        if (input instanceof Set) {
            // Collecting into a HashSet means an element appears only once even if it is reached
            // more than once.
            Set items = new HashSet();
            for (Object element : (Set) input) {
                if (element instanceof EModelElement) {
                    items.add((EModelElement) element);
                }
            }
            return ModelElementHelper.sortedByName(items).toArray();
        }
        // Any input that is not a Set yields null instead of an empty array.
        return null;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
