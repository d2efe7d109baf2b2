/*
 * Labels elements in a selection dialog, taking the image from the element's item kind and the
 * text from the helper's display name. The listener methods do nothing and isLabelProperty returns
 * false, so labels are never refreshed because a property changed.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Provides images for elements to be displayed in a selection dialog.
 */
class ElementLabelProvider implements ILabelProvider {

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

	public Image getImage(Object element) {
        // Objects that are not model elements get no image.
        if (element instanceof EModelElement) {
            return ImageProvider.getItemImage(ModelElementAccess.getItemKind((EModelElement) element));
        }
        return null;
    }

    public String getText(Object element) {
        // Unlike getImage, this expects every element to be an EModelElement.
        return ModelElementHelper.getDisplayName((EModelElement) element);
    }
}
