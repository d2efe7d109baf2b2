/*
 * Orders mark kinds alphabetically by their labels, ignoring case, as a raw Comparator that casts
 * both arguments to MarkKind.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

final class MarkKindComparator
	implements Comparator
{
    final MarkedItemList owner;
    
    MarkKindComparator(MarkedItemList list)
    {
        owner = list;
    }
    
    public int compareKinds(MarkKind kind1, MarkKind kind2)
    {
        return kind1.getLabel().compareToIgnoreCase(kind2.getLabel());
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareKinds((MarkKind)o1, (MarkKind)o2);
    }
}
