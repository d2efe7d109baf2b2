/*
 * Turns a Map input into table rows: one Integer for each index from 0 up to the largest Integer
 * key, ignoring keys of other types. Any input that is not a Map gives null.
 */
package com.jalroria.mma.ui.dialog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class IndexContentProvider implements IStructuredContentProvider {

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof Map) {
            Set keySet = ((Map) inputElement).keySet();
            // Starting at -1 makes a map with no Integer keys give an empty array. Keys {0, 2}
            // give [0, 1, 2], so gaps still become rows.
            int length = -1;
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                Object key = iter.next();
                if (key instanceof Integer) {
                    int nextInt = ((Integer) key).intValue();
                    if (nextInt > length) {
                        length = nextInt;
                    }
                }
            }
            Object resultArray[] = new Object[length + 1];
            for (int i = 0; i <= length; i++) {
                resultArray[i] = new Integer(i);
            }
            return resultArray;
        }
        return null;
    }
}
