/*
 * Label provider for stereotype choices. Model elements get their item-kind icon, and their text
 * from StereotypeSelectionDialog.describeStereotype: the display name followed by the owning
 * profile in parentheses. Anything else gets empty text and no image. Listener registration is
 * ignored and isLabelProperty returns false, so labels are never refreshed for a property change.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class StereotypeLabelProvider implements ILabelProvider {

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        if (element instanceof EModelElement) {
            // For a stereotype named Persistent under a profile named Data, the text is
            // "Persistent (Data profile)".
            return StereotypeSelectionDialog.describeStereotype((EModelElement) element);
        }
        return "";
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
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
    }

    public Image getImage(Object element) {
        if (element instanceof EModelElement) {
            // The icon follows the element's own item kind as read through ModelElementAccess.
            return ImageProvider.getItemImage(ModelElementAccess.getItemKind((EModelElement) element));
        }
        return null;
    }

}
