/*
 * Turns ItemPathPopup's path list into a chain-shaped tree in which each entry has the following
 * entry as its only child.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class PathContentProvider implements ITreeContentProvider {

	final ItemPathPopup popup;
	
	PathContentProvider (ItemPathPopup popup) {
		this.popup = popup;
	}
	
	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			// The List input itself is not read: the root is the first path entry, the outermost
			// owner.
			return new Object[] {popup.path.get(0)};
		}
		else {
			return getChildren(inputElement);
		}
	}

	public Object[] getChildren(Object parentElement) {
		for (int i = 0; i < popup.path.size(); i++) {
			EModelElement parent = (EModelElement) popup.path.get(i);
			if (parent.equals(parentElement)) {
				if (i < popup.path.size() - 1) {
					EModelElement child = (EModelElement) popup.path.get(i + 1);
					return new Object[] {child};
				}
				return new Object[0];
			}
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		// For path [A, B, C], B at index 1 gives 2 < 3 and has children, while C gives 3 < 3 and
		// has none.
		if (popup.path.lastIndexOf(element) + 1 < popup.path.size())
			return true;
		return false;
	}

}
