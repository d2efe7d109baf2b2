/*
 * Label provider for workspace projects: every element gets the same project icon and its IProject
 * name as text. Listener registration is ignored and no property change asks for a relabel, so
 * labels stay as first shown.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class ProjectLabelProvider implements ILabelProvider {

    public Image getImage(Object project) {
        // The argument is not inspected, so every element, project or not, gets the project icon.
        return ImageProvider.getItemImage(ItemKind.PROJECT);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object project) {
        // Any element that is not an IProject throws ClassCastException here.
        return ((IProject) project).getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        // Returning false tells viewers that no property update changes a label.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
    }

}
