package com.jalroria.mma.ui.dialogs;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides the contents to a ListDialog when the input is either a List or a Set.
 */
class CollectionContentProvider implements IStructuredContentProvider {

	/**
	 * Returns the elements to display in the viewer when its input is set to the given element. These elements can be presented as rows in a table, items in a list, etc.
	 *
	 * @param inputElement the input element.
	 * @return the elements to be displayed
	 */
	public Object[] getElements(Object inputElement) {

		// A List or Set is turned into an array in the collection's own order. Any other input,
		// including null, yields an empty array, so no rows are shown.
		if (inputElement instanceof List) {
			return ((List) inputElement).toArray();
		}
		else if (inputElement instanceof Set) {
			return ((Set) inputElement).toArray();
		}
		else {
			return new Object[0];
		}
	}

	/**
	 * Notifies this content provider that the given viewer's input has been switched to a different element.
	 *
	 * @param viewer the viewer.
	 * @param oldInput the old input element, or <code>null</code> if the viewer did not previously have an input.
	 * @param newInput the new input element, or <code>null</code> if the viewer does not have an input.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Disposes any resources allocated by this content provider.
	 */
	public void dispose() {
	}

}
