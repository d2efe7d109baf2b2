package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Comparator;

final class RelationComparator implements Comparator {
    final RelationTypeMenu owner;

    RelationComparator(final RelationTypeMenu owner) {
        this.owner = owner;
    }

    /**
     * Sorts by item kind category name first, then by metaclass name ignoring case, so relations
     * of one category stay together.
     */
    public int compareRelations(final MetaClass o1, final MetaClass o2) {
        ItemKindCategory category0 = ((MetaClass)o1).getItemKind().getCategory();
        ItemKindCategory category1 = ((MetaClass)o2).getItemKind().getCategory();
        if (category0.equals(category1)) {
            return ((MetaClass)o1).getName().compareToIgnoreCase(((MetaClass)o2).getName());
        }
        return (category0.getName().compareTo(category1.getName()));
    }

    /**
     * Any argument that is not a MetaClass throws ClassCastException.
     */
    public int compare(final Object o1, final Object o2) {
        return compareRelations((MetaClass)o1,(MetaClass)o2);
    }
}
