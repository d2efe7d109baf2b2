package com.jalroria.mma.ui.selection;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

/**
 * A trimmed-down content provider which mimics ArrayContentProvider but returns
 * a list of sorted elements based on a set of EModelElements.
 */
class ElementContentProvider implements IStructuredContentProvider {

	/**
	 * Members of the set that are not EModelElement are ignored, and the rest come back sorted.
	 * Any input that is not a Set yields null, not an empty array.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Set) {
			Set modelElements = new HashSet();
			Object[] elements = ((Set) inputElement).toArray();
			for (int i = 0; i < elements.length; i++) {
				Object element = elements[i];
				if (element instanceof EModelElement) {
					modelElements.add((EModelElement) element);
				}
			}
			return ModelElementHelper.sortedByName(modelElements).toArray();
		}
		return null;
	}

	public void dispose() {
		// never required
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// never required
	}

}
