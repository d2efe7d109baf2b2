/*
 * Orders metaclasses first by the name of their item-kind category and, within one category, by
 * their own name ignoring case. It is used through the untyped Comparator interface.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

final class RelationComparator implements Comparator {
    final TraceTreeMenuListener owner;

    RelationComparator(final TraceTreeMenuListener owner) {
        this.owner = owner;
    }

    public int compareRelations(final Metaclass o1, final Metaclass o2) {
        ItemKindCategory category0 = o1.getItemKind().getCategory();
        ItemKindCategory category1 = o2.getItemKind().getCategory();
        // Category names compare case-sensitively while metaclass names do not. For example, two
        // metaclasses named "b" and "A" in the same category sort as A, then b.
        if (category0.equals(category1)) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
        return (category0.getName().compareTo(category1.getName()));
    }

    /**
     * Any argument that is not a Metaclass throws ClassCastException.
     */
    public int compare(final Object o1, final Object o2) {
        return compareRelations((Metaclass)o1,(Metaclass)o2);
    }
}
