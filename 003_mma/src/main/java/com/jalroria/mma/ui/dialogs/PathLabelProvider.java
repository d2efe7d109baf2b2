/*
 * Labels the entries of ItemPathPopup's tree, taking each icon from ImageProvider.getModelImage on
 * the plugin's device and each text from the element's display name.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class PathLabelProvider implements ILabelProvider {

	final ItemPathPopup popup;
	
	PathLabelProvider (ItemPathPopup popup) {
		this.popup = popup;
	}
	
	public void addListener(ILabelProviderListener listener) {}

	public void dispose() {}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}

	public Image getImage(Object element) {
		if (element instanceof EModelElement) {
			EModelElement modelElement = (EModelElement) element;
			// The image is chosen per model element rather than per item kind as in the list
			// dialogs' label providers.
			return ImageProvider.getModelImage(MetaModelAgentPlugin.getDevice(), modelElement);
		}
		return null;
	}

	public String getText(Object element) {
		if (element instanceof EModelElement) {
			return ModelElementHelper.getDisplayName((EModelElement) element);
		}
		// Non-model entries are labelled with an empty string and shown without an icon.
		return "";
	}
}
