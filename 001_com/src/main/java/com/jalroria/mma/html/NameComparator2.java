package com.jalroria.mma.html;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Comparator;

// Compare items by name without regard to case.
class NameComparator2 implements Comparator {

    final PropertySearchWriter outer;

    NameComparator2(PropertySearchWriter outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Items with no name sort after named ones; otherwise the names compare case-insensitively.
        if (ModelElementAccess.toDisplayString(o1) == null) {
            return ModelElementAccess.toDisplayString(o2) == null ? 0 : 1;
        }
        if (ModelElementAccess.toDisplayString(o2) == null) {
            return -1;
        }
        return ModelElementAccess.toDisplayString(o1).compareToIgnoreCase(ModelElementAccess.toDisplayString(o2));
    }
}
