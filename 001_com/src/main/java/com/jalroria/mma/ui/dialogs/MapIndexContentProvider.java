/*
 * Gives a table viewer the indexes 0 through the highest Integer key of a map, one element per
 * row, ignoring keys of other types; input that is not a map yields null.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class MapIndexContentProvider implements IStructuredContentProvider
{
  
	public void dispose()
	{}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{}

	public Object[] getElements(Object element)
	{
		int max = -1;
		if (element instanceof Map)
		{
			for (Object key : ((Map)element).keySet())
			{
				if (key instanceof Integer)
				{
					int ikey = ((Integer)key).intValue();
					if (ikey > max)
					{
						max = ikey;
					}
				}
			}
			// With keys {0, 2} the elements are [0, 1, 2]; an empty map leaves max at -1 and gives
			// an empty array.
			Object elements[] = new Object[max + 1];
			for (int i = 0; i <= max; i++)
			{
				elements[i] = Integer.valueOf(i);
			}
			return elements;
		}
		return null;
	}
}
