package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

final class MarkKindComparator
	implements Comparator
{
    final MarkedItemList owner;
    
    MarkKindComparator(MarkedItemList listwriter)
    {
        owner = listwriter;
    }
    
    /**
     * Orders mark kinds alphabetically by label, ignoring case. Kinds with equal labels compare as
     * equal.
     */
    public int compareKinds(MarkKind kind, MarkKind kind1)
    {
        return kind.getLabel().compareToIgnoreCase(kind1.getLabel());
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareKinds((MarkKind)obj, (MarkKind)obj1);
    }
}
