package com.jalroria.mma.ui.dialogs;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Simple Collection content provider; operates on Lists and Sets only;
 * returns an empty array for any other input.
 */
public class CollectionContentProvider implements IStructuredContentProvider { 

	/**
	 * Constructor
	 */
	public CollectionContentProvider() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Lists keep their order, so a sorted list is shown sorted; a set shows in its own order.
		if (inputElement instanceof List) {
			return ((List) inputElement).toArray();
		}
		if (inputElement instanceof Set) {
			return ((Set) inputElement).toArray();
		}
		// Any other input, including null, yields an empty table.
		return new Object[0];
	}

}
