/*
 * Gives a table one element per row index of an Integer-keyed map, from 0 through the largest key,
 * and ignores other keys; input that is not a map yields null.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class IndexArrayContentProvider implements IStructuredContentProvider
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
			// Keys {0, 3} give [0, 1, 2, 3]; an empty map leaves max at -1 and gives no elements.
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
