/*
 * Labels model elements with the image of their item kind and the text from
 * StereotypeSelectionDialog.describeStereotype. Any other object gets no image and an empty
 * string. The listener methods do nothing and isLabelProperty returns false, so no property change
 * ever forces a relabel.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider showing a description of a model element and the image
 * of its item kind.
 */
class ModelLabelProvider implements ILabelProvider {
    public void addListener(ILabelProviderListener listener) {}
    public void dispose() {}
    public boolean isLabelProperty(Object element, String property) { return false; }
    public void removeListener(ILabelProviderListener listener) {}
	
    public Image getImage(Object element) {
        if (element instanceof EModelElement) {
            return ImageRegistry.getKindImage(ModelElementAccess.getItemKind((EModelElement)element));
        }
        return null;
    }

    public String getText(Object element) {
        if (element instanceof EModelElement)
            return StereotypeSelectionDialog.describeStereotype((EModelElement)element);
        return "";
    }
}
