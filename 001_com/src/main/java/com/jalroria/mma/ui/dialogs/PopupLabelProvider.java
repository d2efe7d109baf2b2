/*
 * Labels the entries of the item path popup. The text comes from ModelLabels and the image from
 * ImageRegistry using the plugin's display. Objects that are not model elements get an empty
 * string and no image. The listener methods do nothing, so label changes are never announced to
 * viewers.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

// Label provider for the items of the path
class PopupLabelProvider implements ILabelProvider {
	final ItemPathPopup popup;
	PopupLabelProvider(ItemPathPopup popup) {
		this.popup = popup;
	}
	
	public void removeListener(ILabelProviderListener listener) {}
	public boolean isLabelProperty(Object element, String property) { return false; }
	public void dispose() {}
	public void addListener(ILabelProviderListener listener) {}

	public String getText(Object element) {
		if (element instanceof EModelElement) {
			return ModelLabels.getElementLabel((EModelElement)element);
		}
		return "";
	}

	public Image getImage(Object element) {
		if (element instanceof EModelElement) {
			return ImageRegistry.getElementImage(MetaModelAgentPlugin.getDisplay(), (EModelElement)element);
		}
		return null;
	}

}
