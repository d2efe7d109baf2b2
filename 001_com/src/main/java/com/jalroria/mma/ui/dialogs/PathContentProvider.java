/*
 * Shows the popup's items list as a single chain in a tree, where each item's only child is the
 * item after it. A List input yields the first item as the only root; any other input is expanded
 * like a parent.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class PathContentProvider implements ITreeContentProvider {
	final ItemPathPopup popup;
	PathContentProvider(ItemPathPopup popup) {
		this.popup = popup;
	}
	
	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	
	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List)
			return new Object[] { popup.items.get(0) };
		return getChildren(inputElement);
	}

	/**
	 * Finds the first item equal to the parent and returns the item after it. The last item, or an
	 * item that is not in the list, gets no children.
	 */
	public Object[] getChildren(Object parentElement) {
		for (int i = 0; i < popup.items.size(); i++) {
			EModelElement nextItem = (EModelElement)popup.items.get(i);
			if (nextItem.equals(parentElement)) {
				if (i < popup.items.size()-1) {
					EModelElement child = (EModelElement)popup.items.get(i+1);
					return new Object[] { child };
				} else {
					return new Object[0];
				}
			}
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		int inputIndex = popup.items.lastIndexOf(element);
		if ((inputIndex + 1) < popup.items.size()) return true;
		return false;
	}

}
