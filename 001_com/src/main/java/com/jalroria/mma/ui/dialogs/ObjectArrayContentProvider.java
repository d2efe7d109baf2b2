package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A class that provides the contents for a ListDialog that takes as input an array of Objects.
 */
class ObjectArrayContentProvider implements IStructuredContentProvider {

	/**
	 * Returns the elements to display in the viewer when its input is set to the given element.
	 * @param inputElement the array whose elements are to be displayed.
	 * @return the elements to be displayed
	 */
	public Object[] getElements(Object inputElement) {

		// The input must be an Object[]. Subtype arrays such as IProject[] qualify by array
		// covariance, and other inputs throw ClassCastException. The returned array is the input
		// array itself.
		return (Object[]) inputElement;
	}

	/**
	 * Notifies that the input of the viewer has been changed.
	 * @param viewer the viewer.
	 * @param oldInput the old input element.
	 * @param newInput the new input element.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Disposes any resources allocated by this provider.
	 */
	public void dispose() {
	}

}
