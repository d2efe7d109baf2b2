package com.jalroria.mma.ui.dialogs;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a table viewer to display the contents of a Set object. The input is a 
 * java.util.Set. 
 */

class SetContentProvider implements IStructuredContentProvider
{

	public SetContentProvider()
	{}

	/**
	 * The array follows the set's iteration order. Input that is not a Set, null included, gives
	 * an empty array rather than null.
	 */
	public Object[] getElements(Object input)
	{
		if (input instanceof Set)
		{
			return ((Set)input).toArray();
		}
		return new Object[0]; // no elements
	}

	public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{}

	public void dispose()
	{}

}
