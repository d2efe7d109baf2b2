/*
 * Orders names by the Integer position each has in indexMap; for the map {a=0, b=2}, "a" sorts
 * before "b". Names missing from the map compare as equal, because the failure is caught and 0
 * returned.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Comparator;
import java.util.Map;

class IndexComparator implements Comparator {
    private final Map indexMap;
    
    IndexComparator(MarkTableBase parent, Map indexMap) {
        this.indexMap = indexMap;
    }

    public int compareIndices(String lhsName, String rhsName) {
        try {
            int index1 = ((Integer) indexMap.get(lhsName)).intValue();
            int index2 = ((Integer) indexMap.get(rhsName)).intValue();
            if (index1 < index2) {
                return -1;
            }
            if (index2 < index1) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

	@Override
	public int compare(Object o1, Object o2) {
		return compareIndices((String) o1, (String) o2);
	}
}
