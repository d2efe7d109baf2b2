/*
 * Orders Metaclass items for sorting menu groups. Items of the same kind category sort by name,
 * ignoring case. Items in different categories sort by category name, with case counting. compare
 * casts both arguments to Metaclass.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

final class ElementComparator implements Comparator {
    final TraceTreeMenuListener menuListener;

    public int compareItems(Metaclass item1, Metaclass item2) {
        ItemKindCategory cat1 = item1.getKind().getCategory();
        ItemKindCategory cat2 = item2.getKind().getCategory();
        // Example: "b" and "A" in one category give "A" first, while items from different
        // categories never have their own names compared.
        if (cat1.equals(cat2))
            return item1.getName().compareToIgnoreCase(item2.getName());
        else
            return cat1.getName().compareTo(cat2.getName());
    }

    ElementComparator(TraceTreeMenuListener traceTreeAction) {
        this.menuListener = traceTreeAction;
    }

    public int compare(Object o1, Object o2) {
        Metaclass item1 = (Metaclass) o1;
        Metaclass item2 = (Metaclass) o2;
        return compareItems(item1, item2);
    }
}
