/*
 * Supplies names and icons for model elements in the list of ElementSelectionDialog, taking the
 * icon from the element's item kind and the text from its display name.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class ElementLabelProvider implements ILabelProvider {

	/**
	 * Constructor.
	 */
	public ElementLabelProvider() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		
		if (element instanceof EModelElement) {
			EModelElement modelElement = (EModelElement) element;
			return ImageProvider.getItemImage(ModelElementAccess.getItemKind(modelElement));
		}
		// Anything that is not an EModelElement is shown without an icon.
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// Unlike getImage, this casts without a type check, so every element shown must be an
		// EModelElement or a ClassCastException is thrown.
		return ModelElementHelper.getDisplayName((EModelElement) element);
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change makes the viewer refresh a label; labels change
		// only when the viewer itself is refreshed.
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		// do nothing
	}
}
