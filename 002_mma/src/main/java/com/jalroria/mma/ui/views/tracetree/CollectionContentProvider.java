/*
 * Supplies table rows from a Collection input as an array; any other input gives no rows, and
 * input changes and disposal need no work.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * @see IStructuredContentProvider
 */
class CollectionContentProvider implements IStructuredContentProvider 
{
	public void inputChanged(Viewer v, Object oldInput, Object newInput) 
	{
	}

	public void dispose() 
	{
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object[] getElements(Object parent) 
	{
		if(parent instanceof Collection) {
			return  ((Collection)parent).toArray();
		}
		return new Object[0];
	}
}
