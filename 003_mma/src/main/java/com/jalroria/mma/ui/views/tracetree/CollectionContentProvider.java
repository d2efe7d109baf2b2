/*
 * Gives a structured viewer its rows from its input. A Collection becomes an array of its
 * elements, and any other input gives no rows.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CollectionContentProvider implements IStructuredContentProvider {

	public void inputChanged(final Viewer arg0, final Object arg1, final Object arg2) {
	}

	public void dispose() {
	}

	public Object[] getElements(final Object arg0) {
		if (arg0 instanceof Collection) {
			return ((Collection) arg0).toArray();
		}
		return new Object[0];
	}
}
