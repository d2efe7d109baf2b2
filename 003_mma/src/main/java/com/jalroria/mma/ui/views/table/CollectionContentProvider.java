package com.jalroria.mma.ui.views.table;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

// returns the elements of a collection input as an array
class CollectionContentProvider implements IStructuredContentProvider {
	@Override
	public void inputChanged(final Viewer v, final Object oldInput, final Object newInput) {
	}

	
	@Override
	public void dispose() {
	}

	
	@Override
	public Object[] getElements(final Object inputElement){
		// The array is a fresh copy of the collection at the time of the call.
		if(inputElement instanceof Collection<?>) return ((Collection<?>)inputElement).toArray();
		else return new Object[0];  // any other input has no elements
	}	
}
