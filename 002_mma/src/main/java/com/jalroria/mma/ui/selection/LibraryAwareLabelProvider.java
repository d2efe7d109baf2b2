/*
 * Labels elements in a selection dialog with the same kind-based images as the plain label
 * provider, but adds " [Library]" to the text of elements whose resource URI UriUtil treats as a
 * plugin URI. Objects that are not model elements get neither text nor image, and the listener
 * methods do nothing.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

import com.jalroria.mma.data.common.UriUtil;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Provides images for elements to be displayed in a selection dialog. Marks
 * library items with a [Library] label.
 */
class LibraryAwareLabelProvider implements ILabelProvider {

    public void addListener(ILabelProviderListener listener) {
        // never required
    }

    public void dispose() {
        // never required
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {
        // never required
    }

    /**
     * Images do not depend on where the element was loaded from.
     */
    public Image getImage(Object element) {
        if (element instanceof EModelElement) {
            return ImageProvider.getItemImage(ModelElementAccess.getItemKind((EModelElement) element));
        }
        return null;
    }

    public String getText(Object element) {
        if (element instanceof EModelElement) {
            EModelElement modelElement = (EModelElement) element;
            // The element must belong to a resource, since its URI is read; for example an element
            // named Person loaded from a plugin URI shows "Person [Library]", and one loaded
            // elsewhere shows "Person".
            if (UriUtil.isPluginUri(modelElement.eResource().getURI())) {
                return ModelElementHelper.getDisplayName(modelElement)
                        + " [Library]";
            } else {
                return ModelElementHelper.getDisplayName(modelElement);
            }

        }
        return null;
    }
}
