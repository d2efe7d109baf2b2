package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaProperty;

import java.util.Comparator;

final class ReferenceLabelComparator
	implements Comparator
{
    final PropertiesSection owner;
    
    ReferenceLabelComparator(PropertiesSection listwriter1)
    {
        owner = listwriter1;
    }

    /**
     * Orders properties by the label of their mark kind, ignoring case. Two properties of the same
     * kind compare equal, so a TreeSet using this comparator keeps only one of them.
     */
    public int compareReferences(MetaProperty meta, MetaProperty meta1)
    {
        MarkKind kind = meta.getMetaclass();
        MarkKind kind1 = meta1.getMetaclass();
        String s = kind.getLabel();
        String s1 = kind1.getLabel();
        return s.compareToIgnoreCase(s1);
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareReferences((MetaProperty)obj, (MetaProperty)obj1);
    }
}
