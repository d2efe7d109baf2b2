/*
 * Labels model elements in viewers with their item-kind icon and display name, appending "
 * [Library]" to elements whose containing resource has a plugin URI as judged by
 * UriUtil.isPluginUri.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.common.UriUtil;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * A LabelProvider for displaying Model Library items in viewers;
 * library elements are suffixed with a suitable text. 
 */
class LibraryLabelProvider implements ILabelProvider {

	/**
	 * Constructor
	 */
	public LibraryLabelProvider() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// False means property changes never trigger relabelling of an element.
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof EModelElement) {
			// Icons come from the item kind, the same way ElementLabelProvider chooses them.
			return ImageProvider.getItemImage(ModelElementAccess.getItemKind((EModelElement) element));
		}
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof EModelElement) {
			EModelElement modelElement = (EModelElement) element;
			// The element must belong to a resource, since eResource() is dereferenced directly; a
			// library item named Person is shown as "Person [Library]".
			if (UriUtil.isPluginUri(modelElement.eResource().getURI())) {
				return ModelElementHelper.getDisplayName(modelElement) + " [Library]";
			}
			else {
				return ModelElementHelper.getDisplayName(modelElement);
			}
		}
		// Non-model elements get neither text nor image; null is returned for both.
		return null;
	}

}
