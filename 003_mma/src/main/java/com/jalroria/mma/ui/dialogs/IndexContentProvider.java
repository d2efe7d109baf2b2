/*
 * Supplies the viewer's elements as the row numbers 0..max, where max is the largest Integer key
 * of the input map.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content Provider for column with record index (or row number).
 * 
 */
class IndexContentProvider implements IStructuredContentProvider {

	public void dispose() {
		// nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider
	 * #getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Starts below any valid key, so an empty map or one without Integer keys yields an empty
		// array; non-Integer keys are ignored and non-Map input gives null. Example: keys {0,1,3}
		// give elements 0,1,2,3, so a gap still produces an element.
		int max = -1;
		if (inputElement instanceof Map) {
			Set keySet = ((Map) inputElement).keySet();
			for (Iterator iter = keySet.iterator(); iter.hasNext();) {
				Object key = iter.next();
				if (key instanceof Integer) {
					int intKey = ((Integer) key).intValue();
					if (intKey > max) {  				
						max = intKey;		
					}
				}
			}
			Object[] result = new Object[max + 1];
			for (int i = 0; i <= max; i++) {
				result[i] = Integer.valueOf(i);
			}
			return result;
		}
		return null;		
	}
}
