/*
 * Content provider for the stereotype dialog. It turns the input into a list through
 * ModelElementHelper.toList and returns it sorted by name, so the choices appear in name order
 * whatever order the caller gave.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class StereotypeContentProvider implements IStructuredContentProvider {

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // Sorting happens on each call, so a new input is re-sorted without any stored state.
        return ModelElementHelper.sortedByName(ModelElementHelper.toList(inputElement)).toArray();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
