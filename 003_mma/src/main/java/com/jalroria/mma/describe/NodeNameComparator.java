/*
 * Orders packages by name using case-sensitive String.compareTo. A null package or a null name
 * throws a NullPointerException.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.MetaPackage;

import java.util.Comparator;

class NodeNameComparator implements Comparator {
    public int compareNodes(MetaPackage p1, MetaPackage p2) {
        return p1.getName().compareTo(p2.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareNodes((MetaPackage)o1, (MetaPackage)o2);
    }
}
